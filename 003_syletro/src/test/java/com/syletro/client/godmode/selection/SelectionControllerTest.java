/*
 * Drives select mode through the player's inputs: keys, tool-button drags projected onto world
 * points, and clicks at fixed panel pixels. Every test then checks the resulting SelectionState
 * and world blocks. One world is booted for the whole class and SelectionState is a shared
 * singleton, so reset() restores select mode, selection and gizmo mode after each test. Each test
 * edits its own x range (100, 200 and onward) so leftover blocks cannot collide. The key, ctrl,
 * drag and panelClick helpers tick after each input so the game handles it before the next one.
 */
package com.syletro.client.godmode.selection;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.InputConstants;
import com.syletro.client.godmode.render.GizmoRenderer;
import com.syletro.client.godmode.tool.BlockPlacementController;
import com.syletro.client.godmode.tool.ShapePlacementSettings;
import com.syletro.godmode.server.shape.ServerShapeManager;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import net.fabricmc.loader.impl.Boot;
import net.minecraft.client.Minecraft;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Select mode as a player drives it: the tool button 1 in the world, keys, the panel's buttons. */
public class SelectionControllerTest {
    /**
     * Codes passed to the keyboard and mouse handlers; TOOL is the mouse button used both for
     * world drags and for panel clicks.
     */
    static final int TOOL = 1, PANEL = 5, CTRL = 341, C = 6, V = 25, R = 21, Z = 29;
    @TempDir static Path dir;
    static Minecraft mc;
    static final SelectionState selection = SelectionState.INSTANCE;

    /**
     * Runs once, so every test shares the same world, player and god mode state.
     */
    @BeforeAll static void boot() { bootInGodMode(dir); }

    /** Starts the stand-in in dir and turns god mode on with /godmode. */
    public static void bootInGodMode(Path dir) {
        Boot.start(dir);
        Boot.tick();
        Boot.command("/godmode");
        // Two ticks let the command take effect before the client instance is read.
        Boot.tick(2);
        mc = Minecraft.getInstance();
    }

    /**
     * Runs even after a failed assertion, so a panel left open, a key left held or a leftover box
     * cannot leak into the next test.
     */
    @AfterEach void reset() {
        if (mc.screen != null) key(PANEL);
        InputConstants.HELD.clear();
        selection.setSelectMode(false);
        selection.clearSelection();
        selection.setGizmoMode(SelectionState.GizmoMode.MOVE);
    }

    static void key(int key) {
        mc.keyboardHandler.type(key, 0);
        Boot.tick();
    }

    /** Holds Ctrl and the key through one tick, as the key bindings poll them. */
    static void ctrl(int key) {
        // Ctrl goes down before the letter and comes up after it, so both read as held on the same
        // tick.
        hold(CTRL, true);
        hold(key, true);
        Boot.tick();
        hold(key, false);
        hold(CTRL, false);
        // The extra tick lets the release register before the next input.
        Boot.tick();
    }

    static void hold(int key, boolean down) { mc.keyboardHandler.keyPress(0L, down ? 1 : 0, new KeyEvent(key, key, 0)); }

    static void panelClick(int x, int y) {
        mc.mouseHandler.moveTo(x, y);
        mc.mouseHandler.click(TOOL);
        Boot.tick();
    }

    /** Opens the panel on the Selection tab (entering select mode); the panel stays open. */
    static void selectTab() {
        key(PANEL);
        // Row y is 18 + 22·7 = 172, the eighth tab row.
        panelClick(18, 18 + 22 * 7);
    }

    /** Camera at (x, -50, z) looking straight down; the cursor in the middle of the window. */
    public static void aim(double x, double z) {
        Minecraft mc = Minecraft.getInstance();
        mc.player.setPos(x, -50, z);
        mc.player.setYRot(0);
        mc.player.setXRot(90);
        // Two ticks after the move let the new camera pose settle before a later cursor() captures
        // it.
        mc.mouseHandler.moveTo(mc.getWindow().getScreenWidth() / 2.0, mc.getWindow().getScreenHeight() / 2.0);
        Boot.tick(2);
    }

    /** Moves the cursor onto a world point. */
    public static void cursor(Vec3 world) {
        GizmoRenderer.CameraContext cam = GizmoRenderer.CameraContext.capture();
        GizmoRenderer.Vec2 p = GizmoRenderer.project(world, cam);
        // The projected y is flipped against the screen height because the mouse's y grows
        // downward.
        Minecraft.getInstance().mouseHandler.moveTo(p.x(), cam.screenH() - p.y());
    }

    /**
     * The centre of the block's top face, for example top(100, -61, 0) = (100.5, -60, 0.5).
     */
    static Vec3 top(int x, int y, int z) { return new Vec3(x + 0.5, y + 1, z + 0.5); }

    /** Presses the tool on the block at a, drags to b and releases. */
    static void drag(Vec3 a, Vec3 b) {
        cursor(a);
        // Ticking before the press lets the hover under the start point register; ticking after
        // the move applies the drag before release.
        Boot.tick();
        mc.mouseHandler.press(TOOL);
        cursor(b);
        Boot.tick();
        mc.mouseHandler.release(TOOL);
        // Dragging a point onto itself is a click that only picks whatever lies under it.
        Boot.tick(2);
    }

    /**
     * Flag 3 is the usual Minecraft block update that notifies neighbours and clients.
     */
    static void set(int x, int y, int z, Block block) { mc.level.setBlock(new BlockPos(x, y, z), block.defaultBlockState(), 3); }

    static Block block(int x, int y, int z) { return mc.level.getBlockState(new BlockPos(x, y, z)).getBlock(); }

    /**
     * The box centre: the CENTER handle's position and the turn origin in
     * gizmoMovesAndTurnsTheBlocks.
     */
    static Vec3 center() { return new Vec3(selection.centerX(), selection.centerY(), selection.centerZ()); }

    /** Turns the selection 90° right-handed about +Y times `quarters` by dragging along the Y arc (44 px around the handle). */
    static void turnAboutY(Vec3 origin, double quarters) {
        double r = GizmoRenderer.worldLenForPixels(origin, 44, GizmoRenderer.CameraContext.capture());
        // Starts 45° between +x and +z at radius r; quarters = 1 ends at 135° (x = 0.71r, z =
        // −0.71r), and quarters = −1 ends at −45° (x = −0.71r, z = 0.71r).
        Vec3 start = origin.add(Math.sin(Math.PI / 4) * r, 0, Math.cos(Math.PI / 4) * r);
        double end = Math.PI / 4 + quarters * Math.PI / 2;
        drag(start, origin.add(Math.sin(end) * r, 0, Math.cos(end) * r));
    }

    /** Answers the next export name dialog: a name, or null to cancel (again until it closes: a shown dialog resets its value once). */
    public static void answerDialog(String name) {
        // Must start before the click that shows the dialog. It polls every 50 ms for up to 1200
        // rounds (60 s).
        Thread thread = new Thread(() -> {
            JOptionPane target = null;
            for (int i = 0; i < 1200; i++) {
                for (Window window : Window.getWindows()) {
                    // Only the first showing dialog whose content starts with a JOptionPane is
                    // taken; later windows are ignored.
                    if (target == null && window.isShowing() && window instanceof JDialog dialog
                            && dialog.getContentPane().getComponent(0) instanceof JOptionPane pane) target = pane;
                }
                // Stops once the chosen pane has closed.
                if (target != null && !target.isShowing()) return;
                JOptionPane pane = target;
                // Swing components are changed on the event thread, so the answer is queued there
                // instead of being set from this thread.
                if (pane != null) SwingUtilities.invokeLater(() -> {
                    if (name != null) pane.setInputValue(name);
                    pane.setValue(name == null ? JOptionPane.CANCEL_OPTION : JOptionPane.OK_OPTION);
                });
                try { Thread.sleep(50); } catch (InterruptedException e) { return; }
            }
        });
        // Daemon, so a dialog that never appears cannot keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }

    @Test void selectModeBoxDragAndCornerResize() {
        selectTab();
        assertTrue(selection.isSelectMode());
        // Closes the panel so the drags reach the world.
        key(PANEL);
        aim(100.5, 0.5);
        drag(top(100, -61, 0), top(103, -61, 2));
        assertEquals(new BlockPos(100, -61, 0), selection.selectionMin());
        // The max is exclusive: blocks 100..103 give x 104, and the single layer −61 gives y −60.
        assertEquals(new BlockPos(104, -60, 3), selection.selectionMax());
        Vec3 corner = new Vec3(104, -60, 3);
        aim(103.5, 2.5);
        drag(corner, corner);
        assertEquals(corner, selection.activeHandle().cornerPos(selection));
        assertEquals(GizmoHandle.CORNER_111, selection.activeHandle(), "the max corner on every axis");
        // Starting half a block past the corner grabs the +X arrow instead of the corner; moving 2
        // blocks moves only the max.
        drag(corner.add(0.5, 0, 0), corner.add(2.5, 0, 0));
        assertEquals(new BlockPos(106, -60, 3), selection.selectionMax(), "the +X arrow moved the corner by 2");
        assertEquals(new BlockPos(100, -61, 0), selection.selectionMin());
        selectTab();
        // Switches to the first tab.
        panelClick(18, 18);
        assertFalse(selection.isSelectMode(), "leaving the tab leaves select mode");
    }

    @Test void gizmoMovesAndTurnsTheBlocks() {
        set(200, -60, 0, Blocks.STONE);
        set(201, -60, 0, Blocks.DIRT);
        set(202, -60, 0, Blocks.GLASS);
        selectTab();
        key(PANEL);
        aim(201.5, 0.5);
        drag(top(200, -60, 0), top(202, -60, 0));
        // Clicking the centre selects the CENTER handle, so the next arrow drag moves blocks
        // instead of resizing.
        drag(center(), center());
        assertEquals(GizmoHandle.CENTER, selection.activeHandle());
        drag(center().add(0.5, 0, 0), center().add(2.5, 0, 0));
        assertEquals(new BlockPos(202, -60, 0), selection.selectionMin());
        assertEquals(Blocks.STONE, block(202, -60, 0));
        assertEquals(Blocks.GLASS, block(204, -60, 0));
        assertEquals(Blocks.AIR, block(200, -60, 0));
        aim(203.5, 0.5);
        hold(R, true);
        Boot.tick();
        hold(R, false);
        assertEquals(SelectionState.GizmoMode.ROTATE, selection.gizmoMode());
        // The 3×1×1 box is centred at x 203.5, z 0.5; a quarter turn swaps its x and z extents,
        // giving z −1..1 at x 203.
        turnAboutY(center(), 1);
        assertEquals(new BlockPos(203, -60, -1), selection.selectionMin(), "the box keeps its center");
        assertEquals(new BlockPos(204, -59, 2), selection.selectionMax());
        assertEquals(Blocks.STONE, block(203, -60, 1), "+90° about Y takes -x to +z");
        assertEquals(Blocks.DIRT, block(203, -60, 0));
        assertEquals(Blocks.GLASS, block(203, -60, -1));
        assertEquals(Blocks.AIR, block(202, -60, 0));
    }

    /** Rule: a corner handle turns the box about that corner's block; a quarter turn back is one counter turn. */
    @Test void cornerHandleTurnsTheBoxAboutItsCornerBlock() {
        set(600, -60, 0, Blocks.STONE);
        set(601, -60, 0, Blocks.DIRT);
        selectTab();
        key(PANEL);
        // Aims at a block corner so the corner point projects onto the cursor.
        aim(600, 0);
        // selectBox takes inclusive block corners, so this box is 2×1×1.
        selection.selectBox(new BlockPos(600, -60, 0), new BlockPos(601, -60, 0));
        Vec3 corner = new Vec3(600, -60, 0);
        // Picks the min corner's handle before rotate mode is set directly.
        drag(corner, corner);
        selection.setGizmoMode(SelectionState.GizmoMode.ROTATE);
        turnAboutY(corner, -1);
        assertEquals(new BlockPos(600, -60, 0), selection.selectionMin());
        // After the turn about block (600, −60, 0), the box spans z 0..1 at x 600, so the
        // exclusive max is (601, −59, 2).
        assertEquals(new BlockPos(601, -59, 2), selection.selectionMax());
        assertEquals(Blocks.STONE, block(600, -60, 0), "the corner block stays");
        assertEquals(Blocks.DIRT, block(600, -60, 1), "-90° about Y takes +x to +z");
        assertEquals(Blocks.AIR, block(601, -60, 0));
    }

    /**
     * Counts matches in the 3×3 square from (x0, z0) at height y.
     */
    static int count(int x0, int y, int z0, Block block) {
        int n = 0;
        for (int x = x0; x < x0 + 3; x++) for (int z = z0; z < z0 + 3; z++) if (block(x, y, z) == block) n++;
        return n;
    }

    @Test void fillReplaceAndClearAreEachOneUndoEntry() {
        set(300, -60, 0, Blocks.DIRT);
        selectTab();
        selection.selectBox(new BlockPos(300, -60, 0), new BlockPos(302, -60, 2));
        BlockPlacementController.INSTANCE.setSelectedState(Blocks.STONE.defaultBlockState());
        // The Fill, Replace and Clear blocks buttons sit at y 133, 155 and 177.
        panelClick(100, 133);
        assertEquals(8, count(300, -60, 0, Blocks.STONE), "fill keeps what is not replaceable");
        panelClick(100, 155);
        assertEquals(9, count(300, -60, 0, Blocks.STONE), "replace swaps every block that is not air");
        panelClick(100, 177);
        assertEquals(9, count(300, -60, 0, Blocks.AIR));
        // The panel is closed so Ctrl+Z goes to the key bindings.
        key(PANEL);
        // The undos run in reverse order: Clear, Replace, then Fill, which brings back air and the
        // original dirt.
        ctrl(Z);
        assertEquals(9, count(300, -60, 0, Blocks.STONE));
        ctrl(Z);
        assertEquals(8, count(300, -60, 0, Blocks.STONE));
        ctrl(Z);
        assertEquals(8, count(300, -60, 0, Blocks.AIR));
        assertEquals(Blocks.DIRT, block(300, -60, 0));
    }

    @Test void ctrlCCopiesAndCtrlVPastesAtTheClickedBlock() {
        set(400, -60, 0, Blocks.STONE);
        set(401, -60, 1, Blocks.DIRT);
        selectTab();
        key(PANEL);
        selection.selectBox(new BlockPos(400, -60, 0), new BlockPos(401, -60, 1));
        ctrl(C);
        aim(410.5, 0.5);
        // A click without movement selects the single block under the cursor.
        drag(top(410, -61, 0), top(410, -61, 0));
        assertEquals(1, selection.sizeX());
        ctrl(V);
        // One more tick lets the pasted blocks arrive before they are read.
        Boot.tick();
        assertEquals(Blocks.STONE, block(410, -61, 0));
        assertEquals(Blocks.DIRT, block(411, -61, 1));
        assertEquals(Blocks.AIR, block(411, -61, 0));
        // The copy is 2×1×2 with its min at (410, −61, 0), so the exclusive max is (412, −60, 2).
        assertEquals(new BlockPos(412, -60, 2), selection.selectionMax(), "the pasted box is selected");
    }

    /** Rule: one byte per voxel in y, z, x order, sent in chunks of at most 24576 bytes (27000 here: two). */
    @Test void clipboardKeepsYzxOrderAcrossChunks() {
        set(501, -60, 0, Blocks.STONE);
        set(500, -60, 2, Blocks.DIRT);
        set(500, -58, 0, Blocks.GLASS);
        set(529, -31, 29, Blocks.OBSIDIAN);
        selectTab();
        key(PANEL);
        aim(515, 40);
        selection.selectBox(new BlockPos(500, -60, 0), new BlockPos(529, -31, 29));
        ctrl(C);
        // The paste goes to this block as the min corner, so every voxel shifts by z + 40.
        selection.selectBlock(new BlockPos(500, -60, 40));
        ctrl(V);
        Boot.tick();
        assertEquals(Blocks.STONE, block(501, -60, 40));
        assertEquals(Blocks.DIRT, block(500, -60, 42));
        assertEquals(Blocks.GLASS, block(500, -58, 40));
        assertEquals(Blocks.OBSIDIAN, block(529, -31, 69), "the last voxel comes in the second chunk");
        assertEquals(Blocks.AIR, block(500, -60, 40));
    }

    @Test void exportWritesAShapeTheShapeToolPlaces() throws Exception {
        set(700, -60, 0, Blocks.STONE);
        set(700, -59, 0, Blocks.GLASS);
        selectTab();
        selection.selectBox(new BlockPos(700, -60, 0), new BlockPos(700, -59, 0));
        // The cursor is over the panel, and scrolling down moves the Export button under y 184.
        mc.mouseHandler.moveTo(100, 100);
        mc.mouseHandler.scroll(-2);
        // Cancel, then a name with a space and capitals, then a valid name; the listing below
        // shows that only the last one writes a file.
        for (String name : new String[]{null, "Bad Name", "tower"}) {
            answerDialog(name);
            panelClick(100, 184);
        }
        try (var files = Files.list(ServerShapeManager.shapesDir())) {
            assertEquals(java.util.List.of("tower.nbt"), files.map(f -> f.getFileName().toString()).toList());
        }
        // Opens the third tab (Shape); the tick gives the server's name list time to arrive before
        // a row is clicked.
        panelClick(18, 18 + 22 * 2);
        Boot.tick();
        panelClick(60, 85);
        key(PANEL);
        assertEquals("tower", ShapePlacementSettings.INSTANCE.shapeName());
        aim(720.5, 0.5);
        mc.mouseHandler.click(TOOL);
        Boot.tick(2);
        int stone = 0, glass = 0;
        // Scans a 9×9 square around the aim; equal counts show that every stone has its glass one
        // block above.
        for (int x = 716; x < 725; x++) for (int z = -4; z < 5; z++) {
            if (block(x, -60, z) == Blocks.STONE) stone++;
            if (block(x, -59, z) == Blocks.GLASS) glass++;
        }
        assertTrue(stone > 0 && stone == glass, stone + " placed");
        panelClick(18, 18 + 22);
    }
}
