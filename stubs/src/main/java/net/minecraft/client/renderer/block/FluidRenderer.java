// Stand-in for Minecraft's FluidRenderer (not the real class): emits the faces of a fluid cell that touch air or another fluid
// (top lowered to the fluid's height, positions within the 16-block section), water translucent and tinted, others solid.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class FluidRenderer {
    /**
     * Ignores the models, so every face uses texture coordinates 0 to 1 rather than the fluid's
     * sprite.
     */
    public FluidRenderer(FluidStateModelSet models) {
    }

    @FunctionalInterface
    public interface Output {
        VertexConsumer getBuilder(ChunkSectionLayer layer);
    }

    private static boolean sameFluid(FluidState a, FluidState b) {
        return !b.isEmpty() && a.createLegacyBlock().getBlock() == b.createLegacyBlock().getBlock();
    }

    public void tesselate(BlockAndTintGetter level, BlockPos pos, Output output, BlockState state, FluidState fluid) {
        boolean water = fluid.createLegacyBlock().getBlock() == Blocks.WATER;
        int color = water ? level.getBlockTint(pos, (biome, x, z) -> BlockColors.WATER) : 0xFFFFFFFF;
        VertexConsumer buffer = output.getBuilder(water ? ChunkSectionLayer.TRANSLUCENT : ChunkSectionLayer.SOLID);
        boolean fluidAbove = sameFluid(fluid, level.getFluidState(pos.above()));
        // One flat top height for the whole cell, where the game gives each top corner its own
        // height.
        float top = fluidAbove ? 1.0F : Math.max(0.1F, fluid.getOwnHeight());
        float x = pos.getX() & 15, y = pos.getY() & 15, z = pos.getZ() & 15;
        for (Direction direction : Direction.values()) {
            BlockPos next = pos.relative(direction);
            if (sameFluid(fluid, level.getFluidState(next)) || !level.getBlockState(next).isAir() && direction != Direction.UP) continue;
            if (direction == Direction.UP && fluidAbove) continue;
            float[][] c = switch (direction) {
                case DOWN -> new float[][]{{0, 0, 1}, {0, 0, 0}, {1, 0, 0}, {1, 0, 1}};
                case UP -> new float[][]{{0, top, 0}, {0, top, 1}, {1, top, 1}, {1, top, 0}};
                case NORTH -> new float[][]{{1, top, 0}, {1, 0, 0}, {0, 0, 0}, {0, top, 0}};
                case SOUTH -> new float[][]{{0, top, 1}, {0, 0, 1}, {1, 0, 1}, {1, top, 1}};
                case WEST -> new float[][]{{0, top, 0}, {0, 0, 0}, {0, 0, 1}, {0, top, 1}};
                case EAST -> new float[][]{{1, top, 1}, {1, 0, 1}, {1, 0, 0}, {1, top, 0}};
            };
            float[][] uv = {{0, 0}, {0, 1}, {1, 1}, {1, 0}};
            // Light is fixed at full brightness here, while the game reads it from the level.
            for (int i = 0; i < 4; i++)
                buffer.addVertex(x + c[i][0], y + c[i][1], z + c[i][2]).setColor(color).setUv(uv[i][0], uv[i][1]).setLight(0xF000F0)
                        .setNormal(direction.getStepX(), direction.getStepY(), direction.getStepZ());
        }
    }
}
