/*
 * Registers a rebindable hotkey (left Alt by default) under its own category, and once initialize
 * has hooked the end of each client tick, passes presses made while a player exists to
 * ActionResolverManager.
 */
package com.syletro.client.KeyBind;

import com.mojang.blaze3d.platform.InputConstants;
import com.syletro.client.universalhotkey.ActionResolver.ActionResolverManager;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import org.lwjgl.glfw.GLFW;

public class ModKeyBindings {
    // Must be initialized before any key mapping that uses it
    public static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(Identifier.fromNamespaceAndPath("universalhotkey", "hot_key"));
    public static final KeyMapping UNIVERSAL_HOT_KEY = registerKey("key.universal-hot-key.hot_key", GLFW.GLFW_KEY_LEFT_ALT);

    public static KeyMapping registerKey(String name, int key) {
        return KeyMappingHelper.registerKeyMapping(new KeyMapping(name, InputConstants.Type.KEYSYM, key, CATEGORY));
    }

    /**
     * Call once at client startup, because each call adds another tick listener.
     */
    public static void initialize() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Presses made while there is no player stay queued until a player exists.
            if (client.player == null) {
                return;
            }
            // Takes at most one pending press per tick, so several quick presses are handled over
            // several ticks.
            if (UNIVERSAL_HOT_KEY.consumeClick()) {
               responseKey(client);
            }
        });
    }

    public static void responseKey(Minecraft client) {
        ActionResolverManager.execute(client);
    }
}
