/*
 * Writes a config JSON into a temporary game directory before Boot.start, so the client reads it
 * at startup, then checks that the file is left as written and that its values decide which action
 * the Left Alt press runs. The static setup runs once for both tests. The first test changes the
 * loaded config in place. The second test rewrites the file and puts the JSON back in a finally
 * block. Each hot-key press is followed by a tick, and the selected hotbar slot is then read as
 * the result.
 */
package com.syletro.client.universalhotkey;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.InputConstants;
import com.syletro.client.universalhotkey.ActionResolver.ActionResolverManager;
import com.syletro.client.universalhotkey.Config.UHKConfig;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.fabricmc.loader.impl.Boot;
import net.minecraft.client.Minecraft;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/** A universalhotkey.json already in the config dir is read at the start, and its values change what the hot key runs. */
class UHKConfigFileTest {
    @TempDir static Path dir;
    static final String JSON = """
            {"falling": {"enable": false, "priority": 10, "fallDistance": 4.0},
             "dig": {"enable": true, "disableOnShift": true, "priority": 20},
             "fallProtectionItems": ["minecraft:cobweb"]}""";

    /**
     * The file must be written before Boot.start so the first load finds it; one tick then runs
     * before any test.
     */
    @BeforeAll static void boot() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/universalhotkey.json"), JSON);
        Boot.start(dir);
        Boot.tick();
    }

    @AfterAll static void stop() { Boot.stop(); }

    /**
     * Sends the key the shift mapping is bound to, with that code also as scancode and no
     * modifiers; action is InputConstants.PRESS or RELEASE.
     */
    static void shift(int action) {
        int key = Minecraft.getInstance().options.keyShift.getKey();
        Minecraft.getInstance().keyboardHandler.keyPress(0L, action, new KeyEvent(key, key, 0));
    }

    /**
     * Types Left Alt, ticks once so the resolved action can run, and returns the slot selected
     * afterwards.
     */
    static int pressAndGetSlot(Inventory inventory) {
        Minecraft.getInstance().keyboardHandler.type(GLFW.GLFW_KEY_LEFT_ALT, 0);
        Boot.tick();
        return inventory.getSelectedSlot();
    }

    @Test void fileValuesDecideWhatRuns() throws Exception {
        assertEquals(JSON, Files.readString(dir.resolve("config/universalhotkey.json")), "a present file is not rewritten");
        // Resolver class names in run order with the Resolver suffix dropped; Dig precedes Falling
        // since the file gives them priority 20 and 10.
        assertEquals(List.of("Dig", "Falling", "Combat", "Container", "BlockInteraction", "Placement"),
                ActionResolverManager.resolvers.stream().map(r -> r.getClass().getSimpleName().replace("Resolver", "")).toList());
        LocalPlayer player = Minecraft.getInstance().player;
        Inventory inventory = player.getInventory();
        inventory.setItem(2, new ItemStack(Items.IRON_SHOVEL));
        inventory.setItem(5, new ItemStack(Items.COBWEB));
        inventory.setItem(6, new ItemStack(Items.WATER_BUCKET)); // in the defaults, not in this file's list
        // falling and looking down at the grass
        player.fallDistance = 5;
        player.setXRot(60);
        shift(InputConstants.PRESS);
        assertEquals(0, pressAndGetSlot(inventory), "Dig is off while shift is held, Falling is disabled");
        shift(InputConstants.RELEASE);
        assertEquals(2, pressAndGetSlot(inventory), "Dig runs first with priority 20");
        // Changes the loaded config object directly, leaving the file untouched, so Falling counts
        // from the next press.
        UHKConfig.getConfig().falling.enable = true;
        shift(InputConstants.PRESS);
        // With shift held Dig is skipped, so Falling picks the cobweb in slot 5 rather than the
        // water bucket in slot 6.
        assertEquals(5, pressAndGetSlot(inventory), "enabled, Falling picks the file's only item");
        shift(InputConstants.RELEASE);
    }

    @Test void anEmptyOrMalformedFileGivesTheDefaults() throws Exception {
        Path file = dir.resolve("config/universalhotkey.json");
        try {
            // Both an empty file and a cut-off object must fall back to the defaults.
            for (String text : new String[] {"", "{\"falling\": {"}) {
                Files.writeString(file, text);
                // 26 is the length of the default fallProtectionItems list, against the single
                // entry in the file.
                assertEquals(26, UHKConfig.load().fallProtectionItems.size(), text);
            }
        } finally {
            // Puts the test JSON back even when an assertion fails.
            Files.writeString(file, JSON);
        }
    }
}
