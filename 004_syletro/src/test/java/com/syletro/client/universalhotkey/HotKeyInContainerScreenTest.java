/*
 * Checks the hot key while a chest screen is open: inventory cobblestone is moved into a chest
 * that already holds cobblestone. One client boots for the class with a chest placed ahead of the
 * player. Before each test the chest is opened with a click and its slot 0 reset to one
 * cobblestone, and afterwards it is closed. Success is read as inventory slot 12 being empty.
 */
package com.syletro.client.universalhotkey;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.InputConstants;
import com.syletro.client.universalhotkey.KeyBind.ModKeyBindings;
import java.nio.file.Path;
import net.fabricmc.loader.impl.Boot;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/** The hot key in an open chest screen (ScreenMixin): the key with its 3-tick repeat guard, and a mouse button bound to it. */
class HotKeyInContainerScreenTest {
    @TempDir static Path dir;
    static Minecraft mc;
    static Inventory inventory;
    static Container chest;

    @BeforeAll static void boot() {
        Boot.start(dir);
        mc = Minecraft.getInstance();
        inventory = mc.player.getInventory();
        // The block the player looks at by default, so the opening click hits the chest.
        BlockPos ahead = new BlockPos(0, -59, 2);
        mc.level.setBlock(ahead, Blocks.CHEST.defaultBlockState(), 3);
        chest = (Container) mc.level.getBlockEntity(ahead);
        Boot.tick(5);
    }

    @AfterAll static void stop() { Boot.stop(); }

    /** Opens the chest with the use button (right click), as a player would. */
    @BeforeEach void openChest() {
        // Reset each test, so a count of 2 after a move means exactly one item went in.
        chest.setItem(0, new ItemStack(Items.COBBLESTONE, 1));
        mc.mouseHandler.click(3);
        Boot.tick();
        // Fails early if the click did not open the chest screen.
        assertInstanceOf(ContainerScreen.class, mc.screen);
    }

    @AfterEach void closeChest() { mc.player.closeContainer(); }

    /** Puts one cobblestone in the player's inventory; the chest's cobblestone makes the hot key move it in. */
    static void giveCobblestone() { inventory.setItem(12, new ItemStack(Items.COBBLESTONE, 1)); }

    static boolean moved() { return inventory.getItem(12).isEmpty(); }

    @Test void keyRunsTheChainOnceWithinThreeTicks() {
        giveCobblestone();
        mc.keyboardHandler.type(GLFW.GLFW_KEY_LEFT_ALT, 0);
        assertTrue(moved());
        assertEquals(2, chest.getItem(0).getCount());
        giveCobblestone();
        mc.keyboardHandler.type(GLFW.GLFW_KEY_LEFT_ALT, 0);
        // A second press in the same tick is ignored by the repeat guard.
        assertFalse(moved(), "same tick");
        Boot.tick(2);
        mc.keyboardHandler.type(GLFW.GLFW_KEY_LEFT_ALT, 0);
        // The press ignored here restarts the three-tick window, so the next press must wait three
        // more ticks.
        assertFalse(moved(), "two ticks later (and the window moves on)");
        Boot.tick(3);
        mc.keyboardHandler.type(GLFW.GLFW_KEY_LEFT_ALT, 0);
        assertTrue(moved());
    }

    @Test void mouseButtonBoundToTheKeyRunsTheChainOnEveryClick() {
        // The key mapping is shared static state; the finally block puts left Alt back for other
        // tests.
        ModKeyBindings.UNIVERSAL_HOT_KEY.setKey(InputConstants.Type.MOUSE.getOrCreate(GLFW.GLFW_MOUSE_BUTTON_MIDDLE));
        try {
            // Keeps the clicks over no slot, so they cannot pick up or move items themselves.
            mc.mouseHandler.moveTo(0, 0); // over no slot
            giveCobblestone();
            mc.mouseHandler.click(GLFW.GLFW_MOUSE_BUTTON_MIDDLE);
            assertTrue(moved());
            giveCobblestone();
            mc.mouseHandler.click(GLFW.GLFW_MOUSE_BUTTON_MIDDLE);
            // A second click with no tick between still runs the chain.
            assertTrue(moved(), "no repeat guard for the mouse");
            giveCobblestone();
            mc.keyboardHandler.type(GLFW.GLFW_KEY_LEFT_ALT, 0);
            assertFalse(moved(), "left Alt is no longer the hot key");
        } finally {
            ModKeyBindings.UNIVERSAL_HOT_KEY.setKey(InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_LEFT_ALT));
        }
    }
}
