// Stand-in for Minecraft's Blocks (not the real class): the vanilla blocks the mods and the flat world name, registered on load, and the block tags read.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Registers a small set of vanilla blocks when the class loads, each with default properties apart
 * from the collision, occlusion, replaceable, air and loot flags, whereas the game's Blocks also
 * sets strength and sound per block. The static block writes block tags straight into the
 * registry, where the game loads them from data pack files.
 */
public final class Blocks {
    public static final Block AIR = register("air", p -> new Block(p), props().air().replaceable().noCollision().noLootTable());
    public static final Block STONE = register("stone", Block::new, props());
    public static final Block GRASS_BLOCK = register("grass_block", Block::new, props());
    public static final Block DIRT = register("dirt", Block::new, props());
    public static final Block COBBLESTONE = register("cobblestone", Block::new, props());
    public static final Block OAK_PLANKS = register("oak_planks", Block::new, props());
    /**
     * Blocks built by withProperties or Block::new carry only their state properties, so a sapling
     * here never grows and farmland never dries, unlike the game's dedicated block classes.
     */
    public static final Block OAK_SAPLING = register("oak_sapling", p -> withProperties(p, BlockStateProperties.STAGE), props().noCollision());
    public static final Block BEDROCK = register("bedrock", Block::new, props().noLootTable());
    public static final Block WATER = register("water", LiquidBlock::new, props().replaceable().noCollision().noLootTable());
    public static final Block OAK_LOG = register("oak_log", RotatedPillarBlock::new, props());
    public static final Block SPRUCE_LOG = register("spruce_log", RotatedPillarBlock::new, props());
    public static final Block OBSIDIAN = register("obsidian", Block::new, props());
    public static final Block GLASS = register("glass", Block::new, props().noOcclusion());
    public static final Block SHORT_GRASS = register("short_grass", Block::new, props().replaceable().noCollision());
    public static final Block COBWEB = register("cobweb", Block::new, props().noCollision());
    public static final Block CHEST = register("chest", ChestBlock::new, props());
    public static final Block BARREL = register("barrel", BarrelBlock::new, props());
    public static final Block ENDER_CHEST = register("ender_chest", EnderChestBlock::new, props());
    public static final Block FARMLAND = register("farmland", p -> withProperties(p, BlockStateProperties.MOISTURE), props());
    public static final Block END_PORTAL_FRAME = register("end_portal_frame", p -> withProperties(p, BlockStateProperties.HORIZONTAL_FACING, BlockStateProperties.EYE), props());
    public static final Block BEE_NEST = register("bee_nest", p -> withProperties(p, BlockStateProperties.HORIZONTAL_FACING, BlockStateProperties.LEVEL_HONEY), props());
    public static final Block BEEHIVE = register("beehive", p -> withProperties(p, BlockStateProperties.HORIZONTAL_FACING, BlockStateProperties.LEVEL_HONEY), props());
    public static final Block SOUL_SAND = register("soul_sand", Block::new, props());
    public static final Block GLOWSTONE = register("glowstone", Block::new, props());
    public static final Block JUKEBOX = register("jukebox", Block::new, props());
    public static final Block RESPAWN_ANCHOR = register("respawn_anchor", p -> withProperties(p, BlockStateProperties.RESPAWN_ANCHOR_CHARGES), props());
    public static final Block HAY_BLOCK = register("hay_block", RotatedPillarBlock::new, props());
    public static final Block SLIME_BLOCK = register("slime_block", Block::new, props().noOcclusion());
    public static final Block HONEY_BLOCK = register("honey_block", Block::new, props().noOcclusion());

    static {
        tag("saplings", OAK_SAPLING);
        // What the tools read: which tool mines a block, and the tiers too weak to get its drops.
        tag("mineable/pickaxe", STONE, COBBLESTONE, OBSIDIAN, ENDER_CHEST, RESPAWN_ANCHOR);
        tag("mineable/axe", OAK_PLANKS, OAK_LOG, SPRUCE_LOG, CHEST, BARREL, BEE_NEST, BEEHIVE, JUKEBOX);
        tag("mineable/shovel", GRASS_BLOCK, DIRT, FARMLAND, SOUL_SAND);
        tag("mineable/hoe", HAY_BLOCK);
        for (String tier : new String[] {"wooden", "stone", "gold", "iron"}) tag("incorrect_for_" + tier + "_tool", OBSIDIAN, RESPAWN_ANCHOR);
    }

    private Blocks() {
    }

    private static void tag(String path, Block... blocks) { BuiltInRegistries.BLOCK.addToTag(TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(path)), blocks); }

    private static BlockBehaviour.Properties props() { return BlockBehaviour.Properties.of(); }

    private static Block register(String name, java.util.function.Function<BlockBehaviour.Properties, Block> factory, BlockBehaviour.Properties properties) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(properties.setId(key)));
    }

    /** A plain block whose states carry the given properties. */
    private static Block withProperties(BlockBehaviour.Properties properties, Property<?>... added) {
        return new Block(properties) {
            @Override
            protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(added); }
        };
    }
}
