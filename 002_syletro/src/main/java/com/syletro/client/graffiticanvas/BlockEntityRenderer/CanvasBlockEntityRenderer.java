/*
 * Draws each canvas block entity as one textured quad. During extraction it looks up, or lazily
 * creates, the entity's cached render data. When the entity flags its colors as changed, it copies
 * the color array into the 16x16 dynamic texture and clears the flag. Submission then emits four
 * vertices from the cached corner arrays, with that texture bound through its identifier.
 */
package com.syletro.client.graffiticanvas.BlockEntityRenderer;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.syletro.graffiticanvas.BlockEntity.CanvasBlockEntity;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public class CanvasBlockEntityRenderer implements BlockEntityRenderer<CanvasBlockEntity, CanvasBlockEntityRenderState> {

    public CanvasBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public CanvasBlockEntityRenderState createRenderState() {
        return new CanvasBlockEntityRenderState();
    }

    @Override
    public void extractRenderState(CanvasBlockEntity blockEntity, CanvasBlockEntityRenderState state, float tickProgress, Vec3 cameraPos, ModelFeatureRenderer.@Nullable CrumblingOverlay crumblingOverlay) {
        BlockEntityRenderer.super.extractRenderState(blockEntity, state, tickProgress, cameraPos, crumblingOverlay);
        // Removed entities are skipped before the lookup, so no texture is created or registered
        // for a block entity that is going away.
        if (blockEntity.isRemoved()) {
            return;
        }
        state.renderData = CanvasRenderDataManager.getRenderData(blockEntity);
        // The texture is uploaded only when the dirty flag is set, not on every frame. Because the
        // flag is cleared afterwards, the next color change must set it again.
        if (blockEntity.colorDirty) {
            setImage(state.renderData, blockEntity.getColors());
            blockEntity.colorDirty = false;
        }
    }

    @Override
    public void submit(CanvasBlockEntityRenderState state, PoseStack matrices, SubmitNodeCollector queue, CameraRenderState cameraState) {
        // This is null when extraction never set render data, for example for a removed entity.
        if (state.renderData == null) return;
        int lightCoords = state.lightCoords;
        CanvasRenderDataManager.CanvasRenderData data = state.renderData;
        RenderType renderType = RenderTypes.entitySolidZOffsetForward(state.renderData.identifier);
        queue.submitCustomGeometry(
                matrices,
                renderType,
                (pose, buffer) -> {
                    // Corner i of the cached arrays gets UVs (0,0), (1,0), (1,1), (0,1) in order,
                    // so texture pixel (0,0) lands on corner 0. White vertex color leaves the
                    // texture colors unchanged.
                    buffer.addVertex(pose, data.xs[0], data.ys[0], data.zs[0]).setUv(0, 0).setColor(0xFFFFFFFF).setOverlay(OverlayTexture.NO_OVERLAY).setLight(lightCoords).setNormal(data.nx, data.ny, data.nz);
                    buffer.addVertex(pose, data.xs[1], data.ys[1], data.zs[1]).setUv(1, 0).setColor(0xFFFFFFFF).setOverlay(OverlayTexture.NO_OVERLAY).setLight(lightCoords).setNormal(data.nx, data.ny, data.nz);
                    buffer.addVertex(pose, data.xs[2], data.ys[2], data.zs[2]).setUv(1, 1).setColor(0xFFFFFFFF).setOverlay(OverlayTexture.NO_OVERLAY).setLight(lightCoords).setNormal(data.nx, data.ny, data.nz);
                    buffer.addVertex(pose, data.xs[3], data.ys[3], data.zs[3]).setUv(0, 1).setColor(0xFFFFFFFF).setOverlay(OverlayTexture.NO_OVERLAY).setLight(lightCoords).setNormal(data.nx, data.ny, data.nz);
                }
        );
    }

    void setImage(CanvasRenderDataManager.CanvasRenderData renderData, int[] colors) {
        NativeImage image = renderData.dynamicTexture.getPixels();
        for (int i = 0; i < colors.length; i++) {
            // Colors map row-major: i = 37 gives pixel (5, 2), so a 256-entry array fills the
            // texture exactly.
            int x = i % 16;
            int y = i / 16;
            image.setPixel(x, y, colors[i]);
        }
        renderData.dynamicTexture.upload();
    }
}
