/*
 * Starts the graffiti canvas mod: on initialization it registers the canvas block, its block item,
 * the image loader item and the canvas block entity type under the mod's namespace, then sets up
 * data components, payloads and the other classes' handlers. The block is built in a static field
 * before onInitialize runs, with the same id it is registered under.
 */
package com.syletro;

import com.syletro.graffiticanvas.Block.CanvasBlock;
import com.syletro.graffiticanvas.BlockEntity.ModBlockEntities;
import com.syletro.graffiticanvas.Canvas.CanvasFiller;
import com.syletro.graffiticanvas.Component.ModComponents;
import com.syletro.graffiticanvas.ImageData.ImageDataManager;
import com.syletro.graffiticanvas.Item.ModItems;
import com.syletro.graffiticanvas.Networking.ModNetworkingEvents;
import com.syletro.graffiticanvas.Payload.ModPayloads;

import net.fabricmc.api.ModInitializer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main entry point: registers the canvas block, the items, the block entity type, the data
 * components and payloads, and starts the image upload, expiry and fill handlers.
 */
public class GraffitiCanvas implements ModInitializer {
	public static final String MOD_ID = "graffiti-canvas";

	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	/**
	 * The low strength makes the block quick to break, and noOcclusion keeps the thin canvas from
	 * hiding its neighbours' faces.
	 */
	public static final CanvasBlock CANVAS_BLOCK = new CanvasBlock(
			BlockBehaviour.Properties.of()
					.strength(0.5F)
					.noOcclusion()
					.setId(ResourceKey.create(Registries.BLOCK, id("canvas")))
	);

	@Override
	public void onInitialize() {
		ModComponents.initialize();
		Registry.register(BuiltInRegistries.BLOCK, id("canvas"), CANVAS_BLOCK);
		Registry.register(BuiltInRegistries.ITEM, id("canvas"), ModItems.CANVAS);
		Registry.register(BuiltInRegistries.ITEM, id("image_loader"), ModItems.IMAGE_LOADER);
		// The type is built for CANVAS_BLOCK only, so a canvas block entity belongs to canvas
		// blocks.
		Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, id("canvas"), ModBlockEntities.CANVAS_BLOCK_ENTITY_BLOCK_ENTITY_TYPE);

		// The payload types are registered before the receiver that handles them.
		ModPayloads.initialize();
		ModNetworkingEvents.initialize();
		ImageDataManager.initialize();
		CanvasFiller.initialize();
	}

	public static Identifier id(String path) {
		// Every id of the mod is namespaced with MOD_ID.
		return Identifier.fromNamespaceAndPath(MOD_ID, path);
	}
}
