// Stand-in for Minecraft's ItemModelResolver (not the real class): finds an item's model from assets/<ns>/items/<path>.json
// ("model": {"type": ...}) through the registered model types, bakes it once and lets it fill the render state.
package net.minecraft.client.renderer.item;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.MapCodec;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.joml.Matrix4f;
import org.jspecify.annotations.Nullable;

public class ItemModelResolver {
    private final Map<Item, Optional<ItemModel>> models = new HashMap<>();

    public void updateForTopItem(ItemStackRenderState output, ItemStack stack, ItemDisplayContext displayContext,
                                 @Nullable Level level, @Nullable ItemOwner owner, int seed) {
        output.clear();
        if (stack.isEmpty()) return;
        ItemModel model = getModel(stack.getItem());
        if (model != null) model.update(output, stack, this, displayContext, level instanceof ClientLevel client ? client : null, owner, seed);
    }

    public @Nullable ItemModel getModel(Item item) {
        return models.computeIfAbsent(item, this::load).orElse(null);
    }

    /**
     * Minecraft bakes item models during resource reload and finds one through the stack's item
     * model component, falling back to a missing-model placeholder; this stub instead reads the
     * JSON by the item's registry id on first use and caches the result per item, even an empty
     * one, so a missing file or an unknown type leaves the render state empty.
     */
    private Optional<ItemModel> load(Item item) {
        Identifier id = BuiltInRegistries.ITEM.getKey(item);
        String path = "assets/" + id.getNamespace() + "/items/" + id.getPath() + ".json";
        try (InputStream in = ItemModelResolver.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return Optional.empty();
            JsonObject model = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("model");
            MapCodec<? extends ItemModel.Unbaked> type = ItemModels.ID_MAPPER.get(Identifier.parse(model.get("type").getAsString()));
            if (type == null) return Optional.empty();
            ItemModel.Unbaked unbaked = type.decode(toTag(model)).getOrThrow();
            unbaked.resolveDependencies(dependency -> { });
            return Optional.of(unbaked.bake(new ItemModel.BakingContext(), new Matrix4f()));
        } catch (Exception e) {
            throw new IllegalStateException("Could not load item model " + path, e);
        }
    }

    private static CompoundTag toTag(JsonObject json) {
        CompoundTag tag = new CompoundTag();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            JsonElement value = entry.getValue();
            if (value.isJsonObject()) tag.put(entry.getKey(), toTag(value.getAsJsonObject()));
            else if (value instanceof JsonPrimitive p && p.isBoolean()) tag.putBoolean(entry.getKey(), p.getAsBoolean());
            else if (value instanceof JsonPrimitive p && p.isNumber()) tag.putDouble(entry.getKey(), p.getAsDouble());
            else if (value instanceof JsonPrimitive p) tag.putString(entry.getKey(), p.getAsString());
        }
        return tag;
    }
}
