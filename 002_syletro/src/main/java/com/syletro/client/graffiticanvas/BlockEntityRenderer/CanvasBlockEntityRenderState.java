/*
 * Per-frame state that carries a canvas's cached texture and quad geometry from extraction to
 * submission.
 */
package com.syletro.client.graffiticanvas.BlockEntityRenderer;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;

public class CanvasBlockEntityRenderState extends BlockEntityRenderState {
    public CanvasRenderDataManager.CanvasRenderData renderData;
}
