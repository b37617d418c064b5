/*
 * Checks the hot key in the world with no screen open: each test builds a scene, presses left Alt
 * and asserts which resolver acted and how it changed the hotbar, inventory, offhand or world. One
 * client boots for the class. Before each test, reset() clears four fixed cells to air, empties
 * the inventory, selects slot 0, looks straight ahead, zeroes fall distance and clears every
 * resolver. press() types the key and then ticks, because presses are taken on a tick.
 */
package com.syletro.client.universalhotkey;

import static org.junit.jupiter.api.Assertions.*;

import com.syletro.client.universalhotkey.ActionResolver.ActionResolverManager;
import java.nio.file.Path;
import net.fabricmc.loader.impl.Boot;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/** The hot key pressed in the world (no screen): each resolver of the chain as ActionResolverManager picks it. */
class HotKeyInWorldTest {
    @TempDir static Path dir;
    static Minecraft mc;
    static LocalPlayer player;
    static Inventory inventory;
    /** The block at eye height two blocks south of the player, where the player looks by default. */
    static final BlockPos AHEAD = new BlockPos(0, -59, 2), BEHIND = new BlockPos(0, -59, -2),
            FURTHER = new BlockPos(0, -59, 3), UNDER_FURTHER = new BlockPos(0, -60, 3);

    @BeforeAll static void boot() {
        Boot.start(dir);
        Boot.tick();
        mc = Minecraft.getInstance();
        player = mc.player;
        inventory = player.getInventory();
    }

    @AfterAll static void stop() { Boot.stop(); }

    @BeforeEach void reset() {
        Level level = mc.level;
        for (BlockPos pos : new BlockPos[] {AHEAD, BEHIND, FURTHER, UNDER_FURTHER}) level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        inventory.clearContent();
        inventory.setSelectedSlot(0);
        look(0, 0);
        // A leftover fall distance would let the Falling resolver match and win over the others.
        player.fallDistance = 0;
        // Drops each resolver's state, such as a tool cycle's position, so every test starts its
        // cycles afresh.
        ActionResolverManager.resolvers.forEach(r -> r.tryClear(mc));
    }

    static void look(float yRot, float xRot) {
        player.setYRot(yRot);
        player.setXRot(xRot);
        // Ticks so the new rotation is in effect before the next press.
        Boot.tick();
    }

    static void give(int slot, Item item, int count) { inventory.setItem(slot, new ItemStack(item, count)); }

    /** Presses and releases the hot key (left Alt) through the keyboard handler, then runs the tick that takes the press. */
    static void press() {
        mc.keyboardHandler.type(GLFW.GLFW_KEY_LEFT_ALT, 0);
        Boot.tick();
    }

    static void setBlock(BlockPos pos, Block block) { mc.level.setBlock(pos, block.defaultBlockState(), 3); }

    @Test void fallingSelectsTheNextFallProtectionItem() {
        give(3, Items.WATER_BUCKET, 1);
        give(20, Items.ELYTRA, 1);
        player.fallDistance = 3.9;
        look(0, 60);
        press();
        // 3.9 is under the configured threshold, so the press does nothing; 5 is enough.
        assertEquals(0, inventory.getSelectedSlot(), "below the configured fall distance nothing runs");
        player.fallDistance = 5;
        press();
        assertEquals(3, inventory.getSelectedSlot(), "the water bucket comes first in the config");
        // The elytra is in slot 20, outside the hotbar, so it is swapped with the held water
        // bucket.
        press();
        // the elytra next: swapped from the inventory into the held slot
        assertEquals(Items.ELYTRA, player.getMainHandItem().getItem());
        assertEquals(Items.WATER_BUCKET, inventory.getItem(20).getItem());
        press();
        assertEquals(Items.WATER_BUCKET, player.getMainHandItem().getItem(), "the next press swaps the water bucket back in");
    }

    @Test void digSelectsTheBestToolOnePressPerTick() {
        setBlock(AHEAD, Blocks.OBSIDIAN);
        // The diamond pickaxe in slot 5 is picked first. The stick is never picked, since the
        // cycle goes 5, 1, 5.
        give(1, Items.GOLDEN_PICKAXE, 1); // fastest, but gets no drops from obsidian
        give(2, Items.STICK, 1);
        give(5, Items.DIAMOND_PICKAXE, 1);
        mc.keyboardHandler.type(GLFW.GLFW_KEY_LEFT_ALT, 0);
        // Two presses before a tick queue up, and each later tick takes one.
        mc.keyboardHandler.type(GLFW.GLFW_KEY_LEFT_ALT, 0);
        Boot.tick();
        assertEquals(5, inventory.getSelectedSlot());
        Boot.tick();
        assertEquals(1, inventory.getSelectedSlot(), "the second queued press is taken on the next tick");
        press();
        assertEquals(5, inventory.getSelectedSlot());
    }

    @Test void digCyclesToolsSwappedInFromTheInventory() {
        setBlock(AHEAD, Blocks.OBSIDIAN);
        // Both tools are outside the hotbar, so each press swaps one into the held slot.
        give(20, Items.DIAMOND_PICKAXE, 1);
        give(21, Items.GOLDEN_PICKAXE, 1);
        press();
        assertEquals(Items.DIAMOND_PICKAXE, player.getMainHandItem().getItem());
        press();
        assertEquals(Items.GOLDEN_PICKAXE, player.getMainHandItem().getItem(), "each press swaps in the next tool");
    }

    @Test void combatSelectsWeaponByDistanceAndOffhandByHealth() {
        give(1, Items.IRON_SWORD, 1);
        give(2, Items.BOW, 1);
        give(20, Items.SHIELD, 1);
        give(21, Items.TOTEM_OF_UNDYING, 1);
        give(22, Items.IRON_AXE, 1);
        Zombie zombie = new Zombie(mc.level);
        // Just past AHEAD on the same line of sight, so a block at AHEAD hides it.
        zombie.setPos(0.5, -60, 3.5);
        mc.level.addFreshEntity(zombie);
        try {
            setBlock(AHEAD, Blocks.STONE);
            press();
            assertEquals(0, inventory.getSelectedSlot(), "a mob behind a block is not targeted");
            assertTrue(player.getOffhandItem().isEmpty());
            setBlock(AHEAD, Blocks.AIR);
            press();
            assertEquals(1, inventory.getSelectedSlot());
            // The shield comes from inventory slot 20 into the empty offhand.
            assertEquals(Items.SHIELD, player.getOffhandItem().getItem());
            press();
            assertEquals(Items.IRON_AXE, player.getMainHandItem().getItem());
            press();
            assertEquals(Items.IRON_SWORD, player.getMainHandItem().getItem(), "the sword is swapped back in");
            zombie.setPos(0.5, -60, 40.5);
            player.setHealth(4);
            // Far away and at 4 health, the bow in slot 2 is picked and the totem goes to the
            // offhand.
            press();
            assertEquals(2, inventory.getSelectedSlot());
            assertEquals(Items.TOTEM_OF_UNDYING, player.getOffhandItem().getItem());
        } finally {
            // Cleaned up in finally so a failed assertion cannot leave the zombie or low health
            // for other tests.
            zombie.discard();
            player.setHealth(20);
        }
    }

    @Test void containerDepositsMatchingItemsAndRestoresTheSlot() {
        setBlock(AHEAD, Blocks.CHEST);
        Container chest = (Container) mc.level.getBlockEntity(AHEAD);
        chest.setItem(0, new ItemStack(Items.COBBLESTONE, 1));
        give(0, Items.DIRT, 5);
        give(12, Items.COBBLESTONE, 10);
        press();
        // The press opens the chest; the deposit is checked one tick later.
        Boot.tick();
        // 1 + 10 = 11: all ten cobblestone moved, because the chest already held cobblestone.
        assertEquals(11, chest.getItem(0).getCount());
        assertTrue(inventory.getItem(12).isEmpty());
        assertEquals(5, inventory.getItem(0).getCount(), "items the chest does not hold stay");
        assertEquals(0, inventory.getSelectedSlot());
        assertNull(mc.screen, "the chest was closed again");
        assertSame(player.inventoryMenu, player.containerMenu);
    }

    @Test void blockInteractionSelectsTheConfiguredItem() {
        setBlock(AHEAD, Blocks.FARMLAND);
        give(4, Items.WHEAT_SEEDS, 1);
        give(22, Items.BEETROOT_SEEDS, 1);
        give(6, Items.BONE_MEAL, 1);
        press();
        assertEquals(4, inventory.getSelectedSlot());
        press();
        // The second press swaps the beetroot seeds in from slot 22.
        assertEquals(Items.BEETROOT_SEEDS, player.getMainHandItem().getItem());
    }

    @Test void placementPlacesAtTheFirstFreeCellNextToASolidFace() {
        setBlock(UNDER_FURTHER, Blocks.STONE);
        give(0, Items.COBBLESTONE, 4);
        press();
        // AHEAD has no solid face next to it, so the block goes to FURTHER, above the stone.
        assertSame(Blocks.COBBLESTONE, mc.level.getBlockState(FURTHER).getBlock());
        assertTrue(mc.level.getBlockState(AHEAD).isAir());
    }

    @Test void firstMatchByPriorityRunsAlone() {
        // looking down at the grass while falling: Falling (10) and Dig (0) both match
        give(2, Items.IRON_SHOVEL, 1);
        give(7, Items.WATER_BUCKET, 1);
        player.fallDistance = 5;
        look(0, 60);
        press();
        assertEquals(7, inventory.getSelectedSlot());
        player.fallDistance = 0;
        press();
        // With fall distance 0 only Dig matches, and the shovel in slot 2 is picked.
        assertEquals(2, inventory.getSelectedSlot());
    }

    @Test void everyResolverIsClearedTwoSecondsAfterThePress() throws InterruptedException {
        setBlock(AHEAD, Blocks.OBSIDIAN);
        setBlock(BEHIND, Blocks.CHEST);
        give(1, Items.GOLDEN_PICKAXE, 1);
        give(5, Items.DIAMOND_PICKAXE, 1);
        press();
        press();
        // The second press moved the cycle from the diamond to the golden pickaxe.
        assertEquals(1, inventory.getSelectedSlot());
        // the chest opens; closed by hand before the resolver sees it, so it keeps waiting for a screen
        look(180, 0);
        press();
        assertInstanceOf(ContainerScreen.class, mc.screen);
        player.closeContainer();
        // Waits past the two-second window named in the test.
        Thread.sleep(2100);
        Boot.tick();
        // cleared: a chest now opened by hand stays open
        mc.mouseHandler.click(3);
        Boot.tick(2);
        // The Container resolver no longer closes a chest opened by hand.
        assertInstanceOf(ContainerScreen.class, mc.screen);
        player.closeContainer();
        // and the tool cycle starts again at the best tool
        look(0, 0);
        press();
        // The cycle starts again at the diamond pickaxe in slot 5.
        assertEquals(5, inventory.getSelectedSlot());
    }
}
