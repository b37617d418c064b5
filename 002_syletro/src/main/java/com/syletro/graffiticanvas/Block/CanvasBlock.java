package com.syletro.graffiticanvas.Block;

import com.mojang.serialization.MapCodec;
import com.syletro.graffiticanvas.BlockEntity.CanvasBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/**
 * A 16 × 16 pixel canvas, 2 pixels thick, lying against the FACING side of its block. The painted
 * face looks the opposite way.
 */
public class CanvasBlock extends DirectionalBlock implements EntityBlock {

    public static final MapCodec<CanvasBlock> CODEC = simpleCodec(CanvasBlock::new);

    private static final double THICKNESS = 2 / 16.0;

    public CanvasBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public MapCodec<CanvasBlock> codec() {
        return CODEC;
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Lies against the block it was placed on.
        return this.defaultBlockState().setValue(FACING, context.getClickedFace().getOpposite());
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CanvasBlockEntity(pos, state);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return box(state.getValue(FACING), 0, 0, 0, 1);
    }

    /**
     * The box of the one pixel under hitInBlock (the hit point relative to the block origin),
     * through the canvas's thickness.
     */
    public static VoxelShape getPixelOutlineShape(Direction facing, Vec3 hitInBlock) {
        return box(facing, pixel(hitInBlock.x), pixel(hitInBlock.y), pixel(hitInBlock.z), 1 / 16.0);
    }

    private static double pixel(double local) {
        return Math.clamp(Math.floor(local * 16), 0, 15) / 16.0;
    }

    // Along the facing axis the box spans the canvas's thickness at the FACING side; along the
    // other axes it spans from..from + size.
    private static VoxelShape box(Direction facing, double fromX, double fromY, double fromZ, double size) {
        return Shapes.box(
                min(facing.getStepX(), fromX), min(facing.getStepY(), fromY), min(facing.getStepZ(), fromZ),
                max(facing.getStepX(), fromX + size), max(facing.getStepY(), fromY + size), max(facing.getStepZ(), fromZ + size));
    }

    private static double min(int step, double from) {
        return step > 0 ? 1 - THICKNESS : step < 0 ? 0 : from;
    }

    private static double max(int step, double to) {
        return step > 0 ? 1 : step < 0 ? THICKNESS : to;
    }
}
