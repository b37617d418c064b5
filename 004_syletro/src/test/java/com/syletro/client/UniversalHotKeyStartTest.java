package com.syletro.client;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syletro.client.universalhotkey.ActionResolver.ActionResolverManager;
import com.syletro.client.universalhotkey.KeyBind.ModKeyBindings;
import java.nio.file.Files;
import java.nio.file.Path;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.Boot;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.commands.Commands;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/** The start: the stand-in loader calls the client entrypoint, which builds the resolver chain, the key and the config. */
class UniversalHotKeyStartTest {
    @TempDir static Path dir;
    static int pings;

    @BeforeAll static void boot() {
        CommandRegistrationCallback.EVENT.register((dispatcher, context, selection) ->
                dispatcher.register(Commands.literal("ping").executes(c -> ++pings)));
        Boot.start(dir);
        Boot.tick();
    }

    @AfterAll static void stop() { Boot.stop(); }

    @Test void startsThroughTheLoader() throws Exception {
        // the entrypoint built the chain, highest priority first (Placement and Dig tie at 0)
        assertEquals(Arrays.asList("Falling", "Combat", "Container", "BlockInteraction", "Placement", "Dig"),
                ActionResolverManager.resolvers.stream().map(r -> r.getClass().getSimpleName().replace("Resolver", "")).toList());
        // the hot key is registered on left Alt
        KeyMapping key = KeyMapping.ALL.get("key.universal-hot-key.hot_key");
        assertSame(ModKeyBindings.UNIVERSAL_HOT_KEY, key);
        assertEquals(GLFW.GLFW_KEY_LEFT_ALT, key.getDefaultKey());
        // ScreenMixin is woven into AbstractContainerScreen
        List<String> methods = Arrays.stream(AbstractContainerScreen.class.getDeclaredMethods()).map(Method::getName).toList();
        assertTrue(methods.stream().anyMatch(n -> n.endsWith("$onKeyPressed")) && methods.stream().anyMatch(n -> n.endsWith("$mouseClicked")), methods::toString);
        // universalhotkey.json is written with its defaults into the config dir
        Path file = FabricLoader.getInstance().getConfigDir().resolve("universalhotkey.json");
        assertEquals(dir.resolve("config").toAbsolutePath(), file.getParent());
        JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        assertEquals(10, json.getAsJsonObject("falling").get("priority").getAsInt());
        assertTrue(json.getAsJsonObject("container").get("disableOnShift").getAsBoolean());
        assertEquals(26, json.getAsJsonArray("fallProtectionItems").size());
        assertEquals(8, json.getAsJsonObject("blockInteraction").getAsJsonArray("blockItemsPairs").size());
        // a chat command reaches the command dispatcher
        Boot.command("/ping");
        assertEquals(1, pings);
    }
}
