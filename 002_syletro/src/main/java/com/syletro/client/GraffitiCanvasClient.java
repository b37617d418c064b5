/*
 * Client entry point that sets up the canvas features once at startup. It registers the canvas
 * block entity renderer first and then runs each client initializer. The render data, pixel
 * outline and tooltip initializers each register an event callback.
 */
package com.syletro.client;

import com.syletro.client.graffiticanvas.BlockEntityRenderer.CanvasBlockEntityRenderer;
import com.syletro.client.graffiticanvas.BlockEntityRenderer.CanvasRenderDataManager;
import com.syletro.client.graffiticanvas.CanvasRender.CanvasTooltipRenderer;
import com.syletro.client.graffiticanvas.CanvasRender.PixelOutlineRenderer;
import com.syletro.client.graffiticanvas.ItemEvent.ModItemEvents;
import com.syletro.client.graffiticanvas.SendStream.ImageDataStreamer;
import com.syletro.graffiticanvas.BlockEntity.ModBlockEntities;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;

public class GraffitiCanvasClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // The renderer constructor is passed as the provider, and it keeps nothing from the
        // context.
        BlockEntityRenderers.register(ModBlockEntities.CANVAS_BLOCK_ENTITY_BLOCK_ENTITY_TYPE, CanvasBlockEntityRenderer::new);
        CanvasRenderDataManager.initialize();
        PixelOutlineRenderer.initialize();
        CanvasTooltipRenderer.initialize();
        ModItemEvents.initialize();
        ImageDataStreamer.initialize();
    }
}
