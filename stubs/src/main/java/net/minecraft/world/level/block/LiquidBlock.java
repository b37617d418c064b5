// Stand-in for Minecraft's LiquidBlock (not the real class): water and lava blocks, holding their fluid.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class LiquidBlock extends Block {
    public static final IntegerProperty LEVEL = BlockStateProperties.LEVEL;

    /**
     * Built from properties alone, without the fluid that the game's LiquidBlock constructor
     * takes, so the fluid state below comes from LEVEL and not from a fluid's own states.
     */
    public LiquidBlock(Properties properties) { super(properties); }

    @Override
    public MapCodec<? extends LiquidBlock> codec() { return simpleCodec(LiquidBlock::new); }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(LEVEL); }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return Shapes.empty(); }

    /** Level 0 is a source block; 1..7 flowing, 8+ falling. */
    @Override
    protected FluidState getFluidState(BlockState state) {
        int level = state.getValue(LEVEL);
        return new FluidState(defaultBlockState().setValue(LEVEL, level), level == 0, level == 0 ? 8 : Math.max(1, 8 - level));
    }
}
