// Stand-in for Minecraft's Blocks (not the real class): the vanilla blocks the mods and the flat world name, registered on load.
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
import net.minecraft.world.level.material.MapColor;

public final class Blocks {
    public static final Block AIR = register("air", p -> new Block(p), props().air().replaceable().noCollision().noLootTable());
    public static final Block STONE = register("stone", Block::new, props().mapColor(MapColor.STONE).strength(1.5F, 6.0F));
    public static final Block GRASS_BLOCK = register("grass_block", Block::new, props().mapColor(MapColor.GRASS).strength(0.6F).sound(SoundType.GRASS));
    public static final Block DIRT = register("dirt", Block::new, props().mapColor(MapColor.DIRT).strength(0.5F).sound(SoundType.GRAVEL));
    public static final Block COBBLESTONE = register("cobblestone", Block::new, props().mapColor(MapColor.STONE).strength(2.0F, 6.0F));
    public static final Block OAK_PLANKS = register("oak_planks", Block::new, props().mapColor(MapColor.WOOD).strength(2.0F, 3.0F).sound(SoundType.WOOD));
    public static final Block OAK_SAPLING = register("oak_sapling", p -> withProperties(p, BlockStateProperties.STAGE), props().mapColor(MapColor.PLANT).noCollision().instabreak().sound(SoundType.GRASS));
    public static final Block BEDROCK = register("bedrock", Block::new, props().mapColor(MapColor.STONE).strength(-1.0F, 3600000.0F).noLootTable());
    public static final Block WATER = register("water", LiquidBlock::new, props().mapColor(MapColor.WATER).replaceable().noCollision().strength(100.0F).noLootTable());
    public static final Block LAVA = register("lava", LiquidBlock::new, props().mapColor(MapColor.FIRE).replaceable().noCollision().strength(100.0F).noLootTable());
    public static final Block SAND = register("sand", Block::new, props().mapColor(MapColor.SAND).strength(0.5F).sound(SoundType.SAND));
    public static final Block GRAVEL = register("gravel", Block::new, props().mapColor(MapColor.STONE).strength(0.6F).sound(SoundType.GRAVEL));
    public static final Block OAK_LOG = register("oak_log", RotatedPillarBlock::new, props().mapColor(MapColor.WOOD).strength(2.0F).sound(SoundType.WOOD));
    public static final Block SPRUCE_LOG = register("spruce_log", RotatedPillarBlock::new, props().mapColor(MapColor.WOOD).strength(2.0F).sound(SoundType.WOOD));
    public static final Block OBSIDIAN = register("obsidian", Block::new, props().mapColor(MapColor.STONE).strength(50.0F, 1200.0F));
    public static final Block GLASS = register("glass", Block::new, props().strength(0.3F).sound(SoundType.GLASS).noOcclusion());
    public static final Block WHITE_WOOL = register("white_wool", Block::new, props().mapColor(MapColor.SNOW).strength(0.8F).sound(SoundType.WOOL));
    public static final Block SHORT_GRASS = register("short_grass", Block::new, props().mapColor(MapColor.PLANT).replaceable().noCollision().instabreak().sound(SoundType.GRASS));
    public static final Block COBWEB = register("cobweb", Block::new, props().mapColor(MapColor.WOOL).noCollision().strength(4.0F).sound(SoundType.COBWEB));
    public static final Block CHEST = register("chest", ChestBlock::new, props().mapColor(MapColor.WOOD).strength(2.5F).sound(SoundType.WOOD));
    public static final Block BARREL = register("barrel", BarrelBlock::new, props().mapColor(MapColor.WOOD).strength(2.5F).sound(SoundType.WOOD));
    public static final Block ENDER_CHEST = register("ender_chest", EnderChestBlock::new, props().mapColor(MapColor.STONE).strength(22.5F, 600.0F));
    public static final Block FARMLAND = register("farmland", p -> withProperties(p, BlockStateProperties.MOISTURE), props().mapColor(MapColor.DIRT).strength(0.6F).sound(SoundType.GRAVEL));
    public static final Block END_PORTAL_FRAME = register("end_portal_frame", p -> withProperties(p, BlockStateProperties.HORIZONTAL_FACING, BlockStateProperties.EYE), props().mapColor(MapColor.COLOR_YELLOW).strength(-1.0F, 3600000.0F));
    public static final Block BEE_NEST = register("bee_nest", p -> withProperties(p, BlockStateProperties.HORIZONTAL_FACING, BlockStateProperties.LEVEL_HONEY), props().mapColor(MapColor.COLOR_YELLOW).strength(0.3F).sound(SoundType.WOOD));
    public static final Block BEEHIVE = register("beehive", p -> withProperties(p, BlockStateProperties.HORIZONTAL_FACING, BlockStateProperties.LEVEL_HONEY), props().mapColor(MapColor.WOOD).strength(0.6F).sound(SoundType.WOOD));
    public static final Block SOUL_SAND = register("soul_sand", Block::new, props().mapColor(MapColor.COLOR_BROWN).strength(0.5F).sound(SoundType.SOUL_SAND));
    public static final Block GLOWSTONE = register("glowstone", Block::new, props().mapColor(MapColor.SAND).strength(0.3F).sound(SoundType.GLASS));
    public static final Block JUKEBOX = register("jukebox", Block::new, props().mapColor(MapColor.DIRT).strength(2.0F, 6.0F));
    public static final Block RESPAWN_ANCHOR = register("respawn_anchor", p -> withProperties(p, BlockStateProperties.RESPAWN_ANCHOR_CHARGES), props().mapColor(MapColor.STONE).strength(50.0F, 1200.0F));
    public static final Block HAY_BLOCK = register("hay_block", RotatedPillarBlock::new, props().mapColor(MapColor.COLOR_YELLOW).strength(0.5F).sound(SoundType.GRASS));
    public static final Block SLIME_BLOCK = register("slime_block", Block::new, props().mapColor(MapColor.GRASS).sound(SoundType.SLIME_BLOCK).noOcclusion());
    public static final Block HONEY_BLOCK = register("honey_block", Block::new, props().mapColor(MapColor.COLOR_YELLOW).sound(SoundType.HONEY_BLOCK).noOcclusion());

    static {
        BuiltInRegistries.BLOCK.addToTag(TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("saplings")), OAK_SAPLING);
        BuiltInRegistries.BLOCK.addToTag(TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("logs")), OAK_LOG, SPRUCE_LOG);
    }

    private Blocks() {
    }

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
