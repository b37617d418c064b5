/*
 * These tests drive curve editing the way a player would, with simulated mouse clicks, drags and
 * key presses. Each input is followed by Boot.tick() so the game processes it, and the results are
 * checked through the shared CurveState singleton and the blocks in the world. The game is booted
 * once into god mode for the whole class, and reset() puts the panel, held keys and curve state
 * back after every test. Panel buttons are reached by screen position on the Curve page, and world
 * clicks are aimed with SelectionControllerTest helpers.
 */
package com.syletro.client.godmode.curve;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.renderpearl.api.commands.RenderPass;
import com.syletro.client.godmode.render.BrushState;
import com.syletro.client.godmode.render.GizmoRenderer;
import com.syletro.client.godmode.selection.SelectionControllerTest;
import com.syletro.client.godmode.tool.BlockPlacementController;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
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

/** Curve editing as a player drives it: the tool button 1 in the world, keys, the panel's Curve page. */
class CurveControllerTest {
    static final int TOOL = 1, PANEL = 5, CTRL = 341, A = 4, X = 27, R = 21, Z = 29;
    @TempDir static Path dir;
    static Minecraft mc;
    /**
     * This singleton lives for the whole JVM, so curves and the selection carry over between tests
     * unless reset() clears them.
     */
    static final CurveState state = CurveState.INSTANCE;

    @BeforeAll static void boot() {
        SelectionControllerTest.bootInGodMode(dir);
        mc = Minecraft.getInstance();
        BrushState.INSTANCE.setRadius(1);
        BlockPlacementController.INSTANCE.setSelectedState(Blocks.STONE.defaultBlockState());
    }

    @AfterEach void reset() {
        // Typing the panel key again closes a panel a test left open, so the next test starts with
        // no screen.
        if (mc.screen != null) mc.keyboardHandler.type(PANEL, 0);
        InputConstants.HELD.clear();
        // The tick lets the game see the cleared keys before the curve state is wiped.
        Boot.tick();
        state.clearAll();
        state.setGizmoMode(CurveState.GizmoMode.MOVE);
    }

    /** Opens the panel on the Curve page (curve editing on), scrolled to its end if asked. */
    static void curvePage(boolean end) {
        mc.keyboardHandler.type(PANEL, 0);
        Boot.tick();
        // This clicks the tab row at index 5 (y 18 + 22·5 = 128), which is the Curve page.
        panelClick(18, 18 + 22 * 5);
        mc.mouseHandler.moveTo(100, 100);
        // A scroll of -10 moves the page down to its end, where the fill and export buttons used
        // by later tests are.
        if (end) mc.mouseHandler.scroll(-10);
        Boot.tick();
    }

    static void panelClick(int x, int y) {
        mc.mouseHandler.moveTo(x, y);
        mc.mouseHandler.click(TOOL);
        Boot.tick();
    }

    static void clickAt(Vec3 world) { drag(world, world); }

    /**
     * The cursor is moved to b between press and release, so with a == b the same code serves as a
     * plain click.
     */
    static void drag(Vec3 a, Vec3 b) {
        SelectionControllerTest.cursor(a);
        Boot.tick();
        mc.mouseHandler.press(TOOL);
        SelectionControllerTest.cursor(b);
        Boot.tick();
        mc.mouseHandler.release(TOOL);
        Boot.tick();
    }

    /**
     * Action 1 is a press and 0 is a release. The key code is passed as both key and scancode.
     */
    static void hold(int key, boolean down) { mc.keyboardHandler.keyPress(0L, down ? 1 : 0, new KeyEvent(key, key, 0)); }

    /**
     * All keys go down before one tick and come up after it, so a chord such as CTRL+Z is seen as
     * held together.
     */
    static void press(int... keys) {
        for (int key : keys) hold(key, true);
        Boot.tick();
        for (int key : keys) hold(key, false);
        Boot.tick();
    }

    static Block block(BlockPos pos) { return mc.level.getBlockState(pos).getBlock(); }

    /**
     * Callers assume the curve under test is the first one added since reset().
     */
    static Curve curve() { return state.curves().get(0); }

    /**
     * The vectors are compared by Euclidean distance, with a tolerance of 1e-3.
     */
    static void assertNear(Vec3 expected, Vec3 actual) { assertTrue(expected.distanceTo(actual) < 1e-3, expected + " vs " + actual); }

    @Test void clicksKeysAndGizmoEditPoints() {
        curvePage(false);
        mc.keyboardHandler.type(PANEL, 0);
        SelectionControllerTest.aim(100.5, 0.5);
        clickAt(new Vec3(100.5, -60, 0.5));
        assertEquals(1, state.curves().size(), "a click on the ground makes a curve there");
        // A click creates a three-point curve spaced 3 apart on X and centred on the hit, here at
        // x 97.5, 100.5 and 103.5, with the middle point selected.
        assertEquals(List.of(new Vec3(97.5, -60, 0.5), new Vec3(100.5, -60, 0.5), new Vec3(103.5, -60, 0.5)), curve().positions());
        assertEquals(new CurveState.GizmoRef(0, false, 1), state.primarySelection());
        press(A);
        assertEquals(4, curve().positionCount());
        // The new point lands at index 2, halfway between 100.5 and 103.5, giving 102. With four
        // points there are three spans, so there are three handles.
        assertEquals(new Vec3(102, -60, 0.5), curve().positions().get(2), "added in the middle of the next span");
        assertEquals(3, curve().handleCount());
        press(X);
        assertEquals(3, curve().positionCount());
        assertEquals(new CurveState.GizmoRef(0, false, 1), state.primarySelection());
        clickAt(new Vec3(103.5, -60, 0.5));
        assertEquals(new CurveState.GizmoRef(0, false, 2), state.primarySelection(), "a click on a point selects it");
        SelectionControllerTest.aim(103.5, 0.5);
        drag(new Vec3(104, -60, 0.5), new Vec3(106, -60, 0.5));
        // The grab was 0.5 past the point and the drag moved it +2, so the point keeps that offset
        // and goes from 103.5 to 105.5.
        assertNear(new Vec3(105.5, -60, 0.5), curve().positions().get(2));
        assertNull(state.activeGizmo(), "the drag ended with the release");
        press(R);
        SelectionControllerTest.aim(105.5, 0.5);
        Vec3 pivot = curve().positions().get(2);
        // r is the world length that 44 pixels cover at the pivot. The drag starts and ends on a
        // circle of that radius.
        double r = GizmoRenderer.worldLenForPixels(pivot, 44, GizmoRenderer.CameraContext.capture());
        double c = Math.cos(Math.PI / 4) * r;
        // The two points sit at +45° and -45° on that circle, so the drag sweeps a quarter turn.
        drag(pivot.add(c, 0, c), pivot.add(c, 0, -c));
        // Point 0 was 8 blocks in -X from the pivot at (105.5, 0.5). Turning that offset by 90°
        // moves it to 8 blocks in +Z, which gives z 8.5.
        assertNear(new Vec3(105.5, -60, 8.5), curve().positions().get(0)); // +90° about Y around the selected point
        assertNear(pivot, curve().positions().get(2));
    }

    /** Rule: dragging an inner point of a bezier keeps its two handles in line through it, so no kink forms. */
    @Test void draggedInnerPointKeepsItsHandlesInLine() {
        curvePage(false);
        mc.keyboardHandler.type(PANEL, 0);
        SelectionControllerTest.aim(600.5, 0.5);
        clickAt(new Vec3(600.5, -60, 0.5));
        // The drag grabs 0.5 past the middle point, so moving z by +2 takes the point from 0.5 to
        // 2.5.
        drag(new Vec3(600.5, -60, 1), new Vec3(600.5, -60, 3));
        Vec3 p = curve().positions().get(1);
        assertNear(new Vec3(600.5, -60, 2.5), p);
        // The direction from handle 0 to the point must equal the direction from the point to
        // handle 1.
        assertNear(p.subtract(curve().handles().get(0)).normalize(), curve().handles().get(1).subtract(p).normalize());
    }

    @Test void fillReplaceEraseAlongTheCurveAreEachOneUndoEntry() {
        curvePage(false);
        mc.keyboardHandler.type(PANEL, 0);
        SelectionControllerTest.aim(200.5, 0.5);
        clickAt(new Vec3(200.5, -60, 0.5));
        curvePage(true);
        BlockPos[] line = new BlockPos[7];
        // The default curve spans x 197.5 to 203.5, so the blocks on it are x 197 through 203.
        for (int i = 0; i < 7; i++) line[i] = new BlockPos(197 + i, -60, 0);
        // On the scrolled page, the buttons at y 36, 56 and 76 are Fill, Replace and Erase, in the
        // order the assertions check.
        panelClick(100, 36);
        for (BlockPos p : line) assertEquals(Blocks.STONE, block(p), p.toString());
        assertEquals(Blocks.AIR, block(new BlockPos(200, -60, 1)));
        BlockPlacementController.INSTANCE.setSelectedState(Blocks.GLASS.defaultBlockState());
        panelClick(100, 56);
        // Stone is restored here so later steps and tests place the same block that boot() chose.
        BlockPlacementController.INSTANCE.setSelectedState(Blocks.STONE.defaultBlockState());
        for (BlockPos p : line) assertEquals(Blocks.GLASS, block(p));
        panelClick(100, 76);
        for (BlockPos p : line) assertEquals(Blocks.AIR, block(p));
        // The panel is closed so the undo chord goes to the world, not the panel.
        mc.keyboardHandler.type(PANEL, 0);
        // Each undo reverts one whole operation: first the erase, then the replace.
        press(CTRL, Z);
        for (BlockPos p : line) assertEquals(Blocks.GLASS, block(p));
        press(CTRL, Z);
        for (BlockPos p : line) assertEquals(Blocks.STONE, block(p));
    }

    @Test void gizmoPartsAreCollectedEachFrame() {
        curvePage(false);
        mc.keyboardHandler.type(PANEL, 0);
        SelectionControllerTest.aim(300, 0);
        // This curve is built directly, so only the gizmo, not the click path, adds draws between
        // frames.
        Curve curve = new Curve(Curve.Type.POLYLINE);
        curve.positions().addAll(List.of(new Vec3(298, -60, 0), new Vec3(300, -60, 0), new Vec3(302, -60, 0)));
        state.addCurve(curve);
        int[] draws = new int[3];
        for (int i = 0; i < 3; i++) {
            if (i == 1) state.select(new CurveState.GizmoRef(0, false, 1));
            if (i == 2) state.setGizmoMode(CurveState.GizmoMode.ROTATE);
            // Frame 0 has no selection and serves as the baseline. Frame 1 selects a point, and
            // frame 2 switches to rotate mode.
            int before = RenderPass.totalDraws;
            Boot.tick();
            draws[i] = RenderPass.totalDraws - before;
        }
        assertEquals(12, draws[1] - draws[0], "move gizmo: 3 arrows of 4 lines");
        assertEquals(36, draws[2] - draws[0], "rotate gizmo: 3 arcs of 12 segments");
    }

    /** A preset comes back relative to the clicked point, handles and all. */
    @Test void exportedCurveComesBackAsAPresetPlacedByTheNextClick() throws Exception {
        curvePage(false);
        mc.keyboardHandler.type(PANEL, 0);
        SelectionControllerTest.aim(400.5, 0.5);
        clickAt(new Vec3(400.5, -60, 0.5));
        Curve original = curve();
        // The first handle is moved so the check below covers a handle that differs from its
        // default.
        original.handles().set(0, new Vec3(399, -60, 3.5));
        curvePage(true);
        // The dialog gets three answers in turn. Only "arc" ends up as a file, as the listing
        // asserts.
        for (String name : new String[]{null, "Bad Name", "arc"}) {
            SelectionControllerTest.answerDialog(name);
            panelClick(100, 114);
        }
        try (var files = Files.list(CurvePresets.curvesDir())) {
            assertEquals(List.of("arc.json"), files.map(f -> f.getFileName().toString()).toList());
        }
        // The first row of the preset list is clicked, which arms "arc" as the pending preset.
        panelClick(100, 151);
        assertEquals("arc", state.pendingPresetName());
        mc.keyboardHandler.type(PANEL, 0);
        Vec3 at = new Vec3(404.5, -60, -4.5);
        clickAt(at);
        clickAt(at);
        assertEquals(2, state.curves().size(), "the first click dropped the selection, the second placed the preset");
        assertNull(state.pendingPreset());
        Curve placed = state.curves().get(1);
        assertEquals(original.type(), placed.type());
        // The original's first point is 397.5, so the shift to the click at (404.5, -4.5) is (7,
        // 0, -5). Every point and handle is moved by that same amount.
        Vec3 shift = at.subtract(original.positions().get(0));
        for (int i = 0; i < 3; i++) assertNear(original.positions().get(i).add(shift), placed.positions().get(i));
        for (int i = 0; i < 2; i++) assertNear(original.handles().get(i).add(shift), placed.handles().get(i));
    }

    /** Rule: blocks follow the sampled curve (the bend of a bezier, the corner of a polyline) with no gaps. */
    @Test void fillFollowsTheSampledCurve() {
        // No panel is opened here. Fills are started through CurveController directly, one tick
        // each.
        SelectionControllerTest.aim(510, 0);
        Curve bezier = new Curve(Curve.Type.QUADRATIC_BEZIER), polyline = new Curve(Curve.Type.POLYLINE);
        bezier.positions().addAll(List.of(new Vec3(500.5, -55, 0.5), new Vec3(510.5, -55, 0.5)));
        bezier.handles().add(new Vec3(505.5, -55, 10.5));
        polyline.positions().addAll(List.of(new Vec3(520.5, -55, 0.5), new Vec3(525.5, -55, 10.5), new Vec3(530.5, -55, 0.5)));
        for (Curve curve : List.of(bezier, polyline)) {
            state.select(new CurveState.GizmoRef(state.addCurve(curve), false, 0));
            CurveController.INSTANCE.fillCurve(CurveController.CurveOp.FILL, Blocks.STONE.defaultBlockState());
            Boot.tick();
        }
        // At t = ½ the bezier's z is ¼·0.5 + ½·10.5 + ¼·0.5 = 5.5, which is block z 5.
        assertEquals(Blocks.STONE, block(new BlockPos(505, -55, 5)), "the bezier's middle is 1/4 p0 + 1/2 h + 1/4 p1");
        assertEquals(Blocks.AIR, block(new BlockPos(505, -55, 0)), "not the chord");
        assertEquals(Blocks.STONE, block(new BlockPos(525, -55, 10)), "the polyline's corner");
        for (int x = 500; x <= 530; x++) {
            boolean filled = false;
            for (int z = 0; z <= 10; z++) filled |= block(new BlockPos(x, -55, z)) == Blocks.STONE;
            // Columns x 511 to 519 lie between the two curves, so only they may stay empty.
            assertTrue(filled || x > 510 && x < 520, "no gap at x " + x);
        }
    }
}
