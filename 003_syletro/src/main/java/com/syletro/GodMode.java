/*
 * Sets up the mod's common side at load. It registers the network payload types, then starts the
 * god-mode service and its commands. It also hooks terrain-reset work into the server's
 * end-of-tick and server-stopped events.
 */
package com.syletro;

import com.syletro.godmode.core.net.GodModePayloads;
import com.syletro.godmode.server.GodModeService;
import com.syletro.godmode.server.TerrainResetService;
import com.syletro.godmode.server.command.GodModeCommands;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GodMode implements ModInitializer {

    public static final String MOD_ID = "god-mode";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        GodModePayloads.register();
        GodModeService.initialize();
        GodModeCommands.initialize();
        ServerTickEvents.END_SERVER_TICK.register(server -> TerrainResetService.tick());
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> TerrainResetService.onServerStopped());
        LOGGER.info("God Mode initialized");
    }

    /**
     * Builds an identifier in this mod's namespace, so id("brush") gives god-mode:brush.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
