package com.syletro.client;

import com.syletro.MiniModel;
import com.syletro.client.minimodel.render.MiniModelRenderer;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;

/**
 * Client entry point that attaches the renderer to the mini model block entity type.
 */
public class MiniModelClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		BlockEntityRenderers.register(MiniModel.MINI_MODEL_BLOCK_ENTITY, MiniModelRenderer::new);
	}
}
