/*
 * Wires the client side of god mode into the game's lifecycle. At start-up it loads the sessions,
 * the brush library and four overlay renderers. On each server join it reloads brushes, reopens
 * the renderers and prewarms their pipelines; on disconnect it closes them and clears biome,
 * selection and curve state. BrushState is refreshed at the start of each client tick and the tool
 * controllers and key bindings run at its end, so the controllers read brush state already updated
 * for that tick.
 */
package com.syletro.client;

import com.syletro.client.godmode.biome.BiomeBrushController;
import com.syletro.client.godmode.biome.BiomeOverlayRenderer;
import com.syletro.client.godmode.brush.BrushLibrary;
import com.syletro.client.godmode.curve.CurveController;
import com.syletro.client.godmode.curve.CurveRenderer;
import com.syletro.client.godmode.curve.CurveState;
import com.syletro.client.godmode.input.CursorController;
import com.syletro.client.godmode.input.KeyBindings;
import com.syletro.client.godmode.render.BrushDecalRenderer;
import com.syletro.client.godmode.render.BrushState;
import com.syletro.client.godmode.render.GizmoRenderer;
import com.syletro.client.godmode.selection.SelectionController;
import com.syletro.client.godmode.selection.SelectionState;
import com.syletro.client.godmode.session.GodModeSession;
import com.syletro.client.godmode.session.ShapeClientSession;
import com.syletro.client.godmode.terrain.TerrainPlacementController;
import com.syletro.client.godmode.tool.BlockPlacementController;
import com.syletro.client.godmode.tool.ShapePlacementController;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GodModeClient implements ClientModInitializer {

    public static final Logger LOGGER = LoggerFactory.getLogger("god-mode-client");

    @Override
    public void onInitializeClient() {
        // Turn off headless AWT mode for this process.
        System.setProperty("java.awt.headless", "false");

        GodModeSession.initialize();
        ShapeClientSession.initialize();
        // The library is loaded here and again on every join, because the disconnect handler
        // closes it.
        BrushLibrary.INSTANCE.load();

        BrushDecalRenderer.initialize();
        GizmoRenderer.initialize();
        CurveRenderer.initialize();
        BiomeOverlayRenderer.initialize();
        ClientTickEvents.START_CLIENT_TICK.register(client -> BrushState.INSTANCE.update());

        // Reopens what the disconnect handler closed, so a second join in the same process gets
        // working renderers and brushes again.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            BrushLibrary.INSTANCE.load();
            BrushDecalRenderer.reopen();
            GizmoRenderer.reopen();
            CurveRenderer.reopen();
            BiomeOverlayRenderer.reopen();
            // The prewarm calls are queued through client.execute, which runs them on the client's
            // main thread rather than directly inside the join callback.
            client.execute(() -> {
                BrushDecalRenderer.prewarmPipeline();
                GizmoRenderer.prewarmPipeline();
                CurveRenderer.prewarmPipeline();
                BiomeOverlayRenderer.prewarmPipeline();
            });
        });

        // Fabric calls these end-of-tick listeners in registration order, so the cursor is ticked
        // before any tool controller and key bindings are handled last.
        ClientTickEvents.END_CLIENT_TICK.register(CursorController.INSTANCE::tick);
        ClientTickEvents.END_CLIENT_TICK.register(client -> BlockPlacementController.INSTANCE.tick());
        ClientTickEvents.END_CLIENT_TICK.register(client -> ShapePlacementController.INSTANCE.tick());
        ClientTickEvents.END_CLIENT_TICK.register(client -> SelectionController.INSTANCE.clientTick());
        ClientTickEvents.END_CLIENT_TICK.register(client -> CurveController.INSTANCE.clientTick());
        ClientTickEvents.END_CLIENT_TICK.register(client -> TerrainPlacementController.INSTANCE.tick());
        ClientTickEvents.END_CLIENT_TICK.register(client -> BiomeBrushController.INSTANCE.tick());
        ClientTickEvents.END_CLIENT_TICK.register(client -> KeyBindings.tick());

        // Undoes per-connection state. Renderers and the brush library are closed, and the biome
        // controller drops its list and painted quarts. Selection mode, clipboard, selection and
        // curves are emptied so nothing carries into the next world.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            BrushLibrary.INSTANCE.close();
            BrushDecalRenderer.close();
            GizmoRenderer.close();
            CurveRenderer.close();
            BiomeOverlayRenderer.close();
            BiomeBrushController.INSTANCE.close();
            SelectionController.INSTANCE.exitSelectMode();
            SelectionController.INSTANCE.clearClipboard();
            SelectionState.INSTANCE.clearSelection();
            CurveState.INSTANCE.clearAll();
        });

        LOGGER.info("God Mode client initialized (toggle key: {})", KeyBindings.TOGGLE_GOD_MODE.getName());
    }
}
