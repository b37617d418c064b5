// Stand-in for Minecraft's BlockBehaviour (not the real class): a block's settings and overridable behaviour.
package net.minecraft.world.level.block.state;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.MapCodec;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    public Properties properties() { return properties; }

    /** A codec that rebuilds the block from default settings (blocks are never serialised by codec in the stand-in). */
    protected static <B extends Block> MapCodec<B> simpleCodec(Function<Properties, B> factory) {
        return MapCodec.unit(() -> factory.apply(Properties.of()));
    }

    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return properties.air ? Shapes.empty() : Shapes.block();
    }

    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return properties.hasCollision ? state.getShape(level, pos, context) : Shapes.empty();
    }

    protected boolean canBeReplaced(BlockState state) { return properties.replaceable; }
    protected BlockState rotate(BlockState state, Rotation rotation) { return state; }
    protected FluidState getFluidState(BlockState state) { return FluidState.EMPTY; }
    protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) { return null; }

    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /**
     * The block's loot table {@code data/<ns>/loot_table/blocks/<name>.json} in its plainest form (each pool gives
     * its first {@code minecraft:item} entry, rolls times, count 1, with the block entity's components when the entry
     * copies them), or without a table the block's own item.
     */
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        if (id == null || properties.noLootTable) return List.of();
        String path = "data/" + id.getNamespace() + "/loot_table/blocks/" + id.getPath() + ".json";
        try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(path)) {
            // With no loot table on the classpath the block's own item drops here; in the game a
            // block with no loot table drops nothing.
            if (in == null) {
                Item item = state.getBlock().asItem();
                return item == null || item == net.minecraft.world.item.Items.AIR ? List.of() : List.of(new ItemStack(item));
            }
            List<ItemStack> drops = new ArrayList<>();
            JsonObject table = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonArray pools = table.has("pools") ? table.getAsJsonArray("pools") : new JsonArray();
            for (JsonElement poolElement : pools) {
                JsonObject pool = poolElement.getAsJsonObject();
                // Rolls that are not a plain number, such as a uniform range, count as 1 here,
                // where the game samples them.
                int rolls = pool.has("rolls") && pool.get("rolls").isJsonPrimitive() ? pool.get("rolls").getAsInt() : 1;
                for (int r = 0; r < rolls; r++) {
                    for (JsonElement entryElement : pool.getAsJsonArray("entries")) {
                        JsonObject entry = entryElement.getAsJsonObject();
                        // Entry conditions such as match_tool or survives_explosion are never
                        // read, and only entries whose type ends in "item" count, so alternatives
                        // are skipped. Drops therefore don't depend on tool, enchantment or
                        // explosion as they do in the game.
                        if (!entry.get("type").getAsString().endsWith("item")) continue;
                        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(entry.get("name").getAsString()));
                        if (item == null) break;
                        ItemStack stack = new ItemStack(item);
                        if (copiesBlockEntityComponents(entry) && params.getOptionalParameter(LootContextParams.BLOCK_ENTITY) instanceof BlockEntity be) {
                            DataComponentMap components = be.collectComponents();
                            for (DataComponentType<?> type : components.keySet()) copyComponent(components, type, stack);
                        }
                        drops.add(stack);
                        break;
                    }
                }
            }
            return drops;
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** Whether the entry has a {@code minecraft:copy_components} function reading the block entity. */
    private static boolean copiesBlockEntityComponents(JsonObject entry) {
        if (!entry.has("functions")) return false;
        for (JsonElement f : entry.getAsJsonArray("functions")) {
            JsonObject function = f.getAsJsonObject();
            if (function.get("function").getAsString().endsWith("copy_components") && "block_entity".equals(function.has("source") ? function.get("source").getAsString() : "")) return true;
        }
        return false;
    }

    private static <T> void copyComponent(DataComponentMap from, DataComponentType<T> type, ItemStack to) { to.set(type, from.get(type)); }

    public static class Properties {
        ResourceKey<Block> id;
        boolean hasCollision = true;
        boolean canOcclude = true;
        boolean replaceable;
        boolean air;
        boolean noLootTable;

        public static Properties of() { return new Properties(); }

        public Properties setId(ResourceKey<Block> id) { this.id = id; return this; }
        // Map colour, sound, strength and dynamic shape: nothing in the stand-in reads them.
        public Properties mapColor(MapColor color) { return this; }
        public Properties sound(SoundType sound) { return this; }
        public Properties strength(float destroyTime, float explosionResistance) { return this; }
        public Properties strength(float strength) { return this; }
        public Properties noCollision() { this.hasCollision = false; this.canOcclude = false; return this; }
        public Properties noOcclusion() { this.canOcclude = false; return this; }
        public Properties dynamicShape() { return this; }
        public Properties replaceable() { this.replaceable = true; return this; }
        public Properties air() { this.air = true; return this; }
        public Properties noLootTable() { this.noLootTable = true; return this; }

        public ResourceKey<Block> id() { return id; }
        public boolean isAir() { return air; }
        public boolean canOcclude() { return canOcclude; }
    }
}
