// Stand-in for Minecraft's BuiltInRegistries (not the real class): the registries the mods use; reading one boots vanilla content.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK);
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = new Registry<>(Registries.BLOCK_ENTITY_TYPE);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = new Registry<>(Registries.DATA_COMPONENT_TYPE);
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = new Registry<>(Registries.RECIPE_SERIALIZER);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = new Registry<>(Registries.CREATIVE_MODE_TAB);
    /** Not built in for real (biomes are data); the stand-in keeps the biome registry here, reachable via RegistryAccess. */
    public static final Registry<Biome> BIOME = new Registry<>(Registries.BIOME);
    private static boolean booted;

    private BuiltInRegistries() { }

    /** Makes sure the vanilla content (blocks, items, biomes, ...) is registered before a registry is read. */
    public static void bootstrap() {
        if (booted) return;
        booted = true;
        net.minecraft.server.Bootstrap.bootStrap();
    }
}
