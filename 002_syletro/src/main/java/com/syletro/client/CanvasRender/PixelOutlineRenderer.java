/*
 * Before the block outline is drawn, checks whether the crosshair hits the painting face of a
 * canvas block and, if so, also draws a black outline around the single pixel cell under the hit
 * point.
 */
package com.syletro.client.CanvasRender;

import com.syletro.graffiticanvas.Block.CanvasBlock;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShapeRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class PixelOutlineRenderer {
    public static void initialize() {
        LevelRenderEvents.BEFORE_BLOCK_OUTLINE.register((context, outlineRenderState) -> {
            HitResult hit = Minecraft.getInstance().hitResult;
            if (hit instanceof BlockHitResult hitResult) {
                BlockPos blockPos = hitResult.getBlockPos();
                if (Minecraft.getInstance().level == null) return true;
                BlockState blockState = Minecraft.getInstance().level.getBlockState(blockPos);
                // Only the face opposite the block's FACING value counts as the painting side;
                // hits on any other face, or on other blocks, get just the normal outline.
                if (blockState.getBlock() instanceof CanvasBlock && hitResult.getDirection() == blockState.getValue(CanvasBlock.FACING).getOpposite()) {
                    int x = blockPos.getX();
                    int y = blockPos.getY();
                    int z = blockPos.getZ();
                    Vec3 camPos = context.gameRenderer().getMainCamera().position();
                    // The hit location is made relative to the block's minimum corner so the shape
                    // helper can pick the pixel cell; the shape is then placed at block position
                    // minus camera position, and 0xFF000000 draws it in opaque black.
                    ShapeRenderer.renderShape(context.poseStack(), context.bufferSource().getBuffer(RenderTypes.LINES), CanvasBlock.getPixelOutlineShape(blockState.getValue(CanvasBlock.FACING), hitResult.getLocation().subtract(new Vec3(x, y, z))), x - camPos.x, y - camPos.y, z - camPos.z, 0xFF000000, 1);
                }
            }
            // Returning true in every branch keeps the vanilla outline, so the pixel outline is
            // drawn on top of it rather than replacing it.
            return true;
        });
    }
}
