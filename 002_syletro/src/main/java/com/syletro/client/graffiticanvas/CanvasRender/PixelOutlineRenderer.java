/*
 * Outlines the single canvas pixel under the crosshair. It acts only when the crosshair hits a
 * canvas block on the face opposite its FACING value. It converts the hit point to block-local
 * coordinates and draws the shape from CanvasBlock.getPixelOutlineShape as black lines relative to
 * the camera.
 */
package com.syletro.client.graffiticanvas.CanvasRender;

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
            HitResult target = Minecraft.getInstance().hitResult;
            if (target instanceof BlockHitResult hitResult) {
                BlockPos blockPos = hitResult.getBlockPos();
                // With no level loaded there is nothing to look up, so the vanilla outline goes
                // ahead.
                if (Minecraft.getInstance().level == null) return true;
                BlockState blockState = Minecraft.getInstance().level.getBlockState(blockPos);
                if (blockState.getBlock() instanceof CanvasBlock) {
                    // Only outline the hovered pixel when looking at the painted face
                    if (hitResult.getDirection() == blockState.getValue(CanvasBlock.FACING).getOpposite()) {
                        int x = blockPos.getX();
                        int y = blockPos.getY();
                        int z = blockPos.getZ();
                        Vec3 camPos = context.gameRenderer().getMainCamera().position();
                        // Subtracting the block origin gives a local offset: a hit at (10.3, 64.5,
                        // 3.9) on block (10, 64, 3) becomes (0.3, 0.5, 0.9). The 0xFF000000 color
                        // is opaque black.
                        ShapeRenderer.renderShape(context.poseStack(),
                                context.bufferSource().getBuffer(RenderTypes.LINES),
                                CanvasBlock.getPixelOutlineShape(blockState.getValue(CanvasBlock.FACING), hitResult.getLocation().subtract(new Vec3(x, y, z))),
                                x - camPos.x, y - camPos.y, z - camPos.z,
                                0xFF000000,
                                1);
                    }
                }
            }
            // Returning true keeps the vanilla outline, so the pixel outline is drawn in addition
            // to it.
            return true;
        });
    }
}
