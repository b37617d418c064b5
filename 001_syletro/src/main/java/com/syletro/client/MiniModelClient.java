/*
 * Client setup: registers the renderer for the mini model block entity, the item model type under
 * mini-model:mini_model, and a tick handler that turns presses of the density key into payloads
 * for the server.
 */
package com.syletro.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.syletro.MiniModel;
import com.syletro.client.minimodel.render.MiniModelItemModel;
import com.syletro.client.minimodel.render.MiniModelRenderer;
import com.syletro.minimodel.item.MiniModelTool;
import com.syletro.minimodel.network.CycleDensityPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.item.ItemModels;
import org.lwjgl.glfw.GLFW;

public class MiniModelClient implements ClientModInitializer {
	public static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(MiniModel.id("mini_model"));
	// A click cycles the held tool's density up, or down while sneaking.
	public static final KeyMapping CYCLE_DENSITY = KeyMappingHelper.registerKeyMapping(
			new KeyMapping("key.mini-model.cycle_density", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_N, CATEGORY));

	@Override
	public void onInitializeClient() {
		BlockEntityRenderers.register(MiniModel.MINI_MODEL_BLOCK_ENTITY, MiniModelRenderer::new);
		// Item model definitions that name type mini-model:mini_model are decoded with this codec.
		ItemModels.ID_MAPPER.put(MiniModel.id("mini_model"), MiniModelItemModel.Unbaked.MAP_CODEC);
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			// consumeClick is drained in a loop, so several presses within one tick each send a
			// payload.
			while (CYCLE_DENSITY.consumeClick()) {
				if (client.player != null && client.player.getMainHandItem().getItem() instanceof MiniModelTool) {
					// The client check only avoids useless packets; forward is false while
					// sneaking.
					ClientPlayNetworking.send(new CycleDensityPayload(!client.player.isShiftKeyDown()));
				}
			}
		});
	}
}
