/*
 * Registers one client key mapping, bound to Left Alt by default under the mod's own category, and
 * passes its presses to ActionResolverManager.execute at the end of each client tick. The mapping
 * registers when the class loads, but presses are handled only after initialize has run.
 */
package com.syletro.client.universalhotkey.KeyBind;

import com.mojang.blaze3d.platform.InputConstants;
import com.syletro.client.universalhotkey.ActionResolver.ActionResolverManager;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import org.lwjgl.glfw.GLFW;

public class ModKeyBindings {
    // 定义你的分组
    public static final KeyMapping.Category CATEGORY =
            KeyMapping.Category.register(Identifier.fromNamespaceAndPath("universalhotkey", "hot_key"));
    /**
     * CATEGORY is declared above this line, so it is already set when this static initializer
     * passes it to registerKey.
     */
    public static final KeyMapping UNIVERSAL_HOT_KEY = registerKey("key.universal-hot-key.hot_key", GLFW.GLFW_KEY_LEFT_ALT);

    public static KeyMapping registerKey(String name, int key) {
        return KeyMappingHelper.registerKeyMapping(
                new KeyMapping(name, InputConstants.Type.KEYSYM, key, CATEGORY)
        );
    }

    public static void initialize() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // With no player loaded, presses are not consumed and stay pending in the mapping
            // until a later tick.
            if (client.player == null) return;

            // consumeClick returns true once per pending press, so an if handles at most one press
            // per tick and any extras carry over to later ticks.
            if (UNIVERSAL_HOT_KEY.consumeClick()) {
                responseKey(client);
            }
        });
    }

    public static void responseKey(Minecraft client) {
        ActionResolverManager.execute(client);
    }
}
