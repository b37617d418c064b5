// Stand-in for Minecraft's Ingredient (not the real class): item ids or item tags a recipe slot accepts.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;

/** Entries are item ids ("minecraft:stick") or item tags ("#minecraft:planks"), as in the recipe JSON. */
public final class Ingredient implements Predicate<ItemStack> {
    /** One entry as a string, or a list of entries. */
    public static final Codec<Ingredient> CODEC = Codec.of(ingredient -> DataResult.success(ingredient.entries.size() == 1
            ? StringTag.valueOf(ingredient.entries.get(0)) : Codec.STRING.listOf().encodeStart(ingredient.entries).getOrThrow()), tag -> {
        DataResult<List<String>> entries = tag instanceof ListTag ? Codec.STRING.listOf().parse(tag) : Codec.STRING.parse(tag).map(List::of);
        // Only checks that each entry parses as an identifier; the real codec also rejects
        // unregistered item ids and allows no tags inside a list.
        return entries.flatMap(list -> list.isEmpty() || list.stream().anyMatch(e -> Identifier.tryParse(e.startsWith("#") ? e.substring(1) : e) == null)
                ? DataResult.error(() -> "Bad ingredient: " + tag) : DataResult.success(new Ingredient(list)));
    });
    private static final StreamCodec<io.netty.buffer.ByteBuf, Ingredient> BYTES = ByteBufCodecs.fromCodec(CODEC);
    public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> CONTENTS_STREAM_CODEC = StreamCodec.of(BYTES::encode, BYTES::decode);

    private final List<String> entries;

    private Ingredient(List<String> entries) { this.entries = List.copyOf(entries); }

    @Override
    public boolean test(ItemStack stack) {
        for (String entry : entries) {
            boolean matches = entry.startsWith("#") ? stack.is(TagKey.create(Registries.ITEM, Identifier.parse(entry.substring(1))))
                    : !stack.isEmpty() && stack.is(BuiltInRegistries.ITEM.getValue(Identifier.parse(entry)));
            if (matches) return true;
        }
        return false;
    }

    @Override public boolean equals(Object o) { return o instanceof Ingredient other && other.entries.equals(entries); }
    @Override public int hashCode() { return entries.hashCode(); }
    @Override public String toString() { return "Ingredient" + entries; }
}
