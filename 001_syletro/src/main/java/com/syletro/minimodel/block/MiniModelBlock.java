/*
 * Defines a block that faces one horizontal direction and owns a MiniModelBlockEntity. On
 * placement it stores the placing context's horizontal direction in FACING. Its collision box
 * comes from the block entity, which computes it for a south-facing model, and is rotated here to
 * FACING. When broken with model data present, it drops a single item that carries that data
 * instead of its normal loot.
 */
package com.syletro.minimodel.block;

import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

public class MiniModelBlock extends HorizontalDirectionalBlock implements EntityBlock {

    public static final MapCodec<MiniModelBlock> CODEC = simpleCodec(MiniModelBlock::new);

    public MiniModelBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public MapCodec<MiniModelBlock> codec() {
        return CODEC;
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection());
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Registers the FACING property inherited from HorizontalDirectionalBlock;
        // getStateForPlacement and rotateShape depend on it.
        builder.add(FACING);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MiniModelBlockEntity(pos, state);
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Without a block entity of this type at pos, the block has no collision.
        if (level.getBlockEntity(pos) instanceof MiniModelBlockEntity blockEntity) {
            return rotateShape(blockEntity.getCollisionShape(), state.getValue(FACING));
        }
        return Shapes.empty();
    }

    // Rotates the bounding box of a south-facing shape around the block's vertical axis.
    private static VoxelShape rotateShape(VoxelShape shape, Direction facing) {
        // Only the bounding box is rotated, so a shape made of several boxes would become one box.
        // The box computed by the block entity is already a single box.
        if (shape.isEmpty() || facing == Direction.SOUTH) {
            return shape;
        }
        AABB bounds = shape.bounds();
        double x1 = bounds.minX;
        double x2 = bounds.maxX;
        double z1 = bounds.minZ;
        double z2 = bounds.maxZ;
        return switch (facing) {
            // A quarter turn: the old z range becomes x, and the mirrored x range becomes z. A
            // south box x 0.25..0.5, z 0..0.125 becomes x 0..0.125, z 0.5..0.75.
            case EAST -> Shapes.box(z1, bounds.minY, 1.0 - x2, z2, bounds.maxY, 1.0 - x1);
            // A half turn mirrors both x and z.
            case NORTH -> Shapes.box(1.0 - x2, bounds.minY, 1.0 - z2, 1.0 - x1, bounds.maxY, 1.0 - z1);
            case WEST -> Shapes.box(1.0 - z2, bounds.minY, x1, 1.0 - z1, bounds.maxY, x2);
            default -> shape;
        };
    }

    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        // The block entity comes from the loot context. Without it, or with null data, the drops
        // fall back to the normal loot.
        if (params.getOptionalParameter(LootContextParams.BLOCK_ENTITY) instanceof MiniModelBlockEntity blockEntity
            && blockEntity.getData() != null) {
            return List.of(MiniModelBlockEntity.toItemStack(blockEntity.getData()));
        }
        return super.getDrops(state, params);
    }
}
