package com.syletro.client.godmode.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.syletro.client.godmode.biome.BiomeBrushController;
import com.syletro.client.godmode.brush.BrushLibrary;
import com.syletro.client.godmode.curve.Curve;
import com.syletro.client.godmode.curve.CurvePresets;
import com.syletro.client.godmode.curve.CurveState;
import com.syletro.client.godmode.render.BrushState;
import com.syletro.client.godmode.render.EditMode;
import com.syletro.client.godmode.selection.SelectionControllerTest;
import com.syletro.client.godmode.selection.SelectionState;
import com.syletro.client.godmode.terrain.TerrainState;
import com.syletro.client.godmode.tool.BlockPlacementController;
import com.syletro.client.godmode.tool.ShapePlacementSettings;
import com.syletro.godmode.GodModeServerTest;
import com.syletro.godmode.server.shape.ServerShapeManager;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.fabricmc.loader.impl.Boot;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The god mode panel as the panel key opens it: one test per tab, then the guards. */
class GodModeScreenTest {
    @TempDir static Path dir;
    static Minecraft mc;
    static final int PANEL_KEY = 5, ESCAPE = 27, BACKSPACE = 8, CTRL = 2;

    @BeforeAll
    static void boot() {
        Boot.start(dir);
        Boot.tick();
        Boot.command("/godmode");
        Boot.tick(2);
        mc = Minecraft.getInstance();
    }

    @AfterEach
    void closePanel() {
        if (mc.screen instanceof GodModeScreen) {
            tab(0); // leaves select mode and curve editing
            key(PANEL_KEY, 0);
        }
        assertNull(mc.screen);
    }

    static GodModeScreen open() {
        key(PANEL_KEY, 0);
        return assertInstanceOf(GodModeScreen.class, mc.screen);
    }

    static void key(int key, int modifiers) {
        mc.keyboardHandler.type(key, modifiers);
        Boot.tick();
    }

    static void type(String text) {
        mc.keyboardHandler.typeText(text);
        Boot.tick();
    }

    static void press(int x, int y) {
        mc.mouseHandler.moveTo(x, y);
        mc.mouseHandler.press(1);
    }

    static void release(int x, int y) {
        mc.mouseHandler.moveTo(x, y);
        mc.mouseHandler.release(1);
        Boot.tick();
    }

    static void click(int x, int y) {
        press(x, y);
        release(x, y);
    }

    /** Tabs are 20 px rows on a 22 px stride from y 8, in the order Brush, Block, Shape, Terrain, Biome, Curve, Mode, Selection. */
    static void tab(int index) {
        click(18, 18 + 22 * index);
    }

    static void scroll(int x, int y, double notches) {
        mc.mouseHandler.moveTo(x, y);
        mc.mouseHandler.scroll(notches);
        Boot.tick();
    }

    static List<String> drawn() {
        return mc.gameRenderer.lastGui.texts;
    }

    static BlockState block(int x, int y, int z) {
        return mc.level.getBlockState(new BlockPos(x, y, z));
    }

    // Opening and closing
    @Test
    void panelKeyOpensOnlyInGodModeAndClosesWithPanelKeyOrEscape() {
        Boot.command("/godmode");
        Boot.tick(2);
        key(PANEL_KEY, 0);
        assertNull(mc.screen, "no panel outside god mode");
        Boot.command("/godmode");
        Boot.tick(2);
        open();
        key(PANEL_KEY, 0);
        assertNull(mc.screen);
        open();
        key(ESCAPE, 0);
        assertNull(mc.screen);
        open();
        tab(1); // the Block tab focuses its search box, which takes keys first
        key(PANEL_KEY, 0);
        assertInstanceOf(GodModeScreen.class, mc.screen);
        key(ESCAPE, 0); // unfocuses the box only
        assertInstanceOf(GodModeScreen.class, mc.screen);
        key(ESCAPE, 0);
        assertNull(mc.screen);
    }

    // Brush tab
    @Test
    void brushSlidersAndShapeGridChangeBrushState() {
        open();
        click(102, 29); // size track x 38..166 at y 26: the middle is 32.5
        assertEquals(32.5f, BrushState.INSTANCE.radius());
        press(70, 29);
        mc.mouseHandler.moveTo(300, 29); // dragged past the end: pinned at 64
        release(300, 29);
        assertEquals(64f, BrushState.INSTANCE.radius());
        click(70, 51); // strength track at y 48, 0..64
        assertEquals(16f, BrushState.INSTANCE.strength());
        click(99, 81); // second cell of the grid at (80, 62)
        assertSame(BrushLibrary.INSTANCE.shapes().get(1), BrushState.INSTANCE.shape());
        press(57, 81); // pressed on the first cell, released on the second: nothing
        release(99, 81);
        assertSame(BrushLibrary.INSTANCE.shapes().get(1), BrushState.INSTANCE.shape());
    }

    // Block tab and palette
    @Test
    void blockSearchCategoryAndPickSetTheToolBlock() {
        BlockPalette palette = BlockPalette.INSTANCE;
        int blocks = 0;
        for (Block ignored : BuiltInRegistries.BLOCK) blocks++;
        assertEquals(blocks, palette.entries().size(), "every registered block");
        open();
        tab(1);
        type("oak_pl");
        click(50, 50); // first grid cell at (38, 38)
        assertSame(Blocks.OAK_PLANKS, BlockPlacementController.INSTANCE.selectedState().getBlock());

        click(145, 26); // category button opens the list; row 1 is the first creative tab
        click(145, 34 + 12 + 6);
        click(60, 26); // focus the search box again
        for (int i = 0; i < 6; i++) key(BACKSPACE, 0);
        click(50, 50);
        BlockPalette.Entry picked = palette.entries().stream()
                .filter(e -> e.block == BlockPlacementController.INSTANCE.selectedState().getBlock()).findFirst().orElseThrow();
        assertEquals(1, picked.category);
        assertTrue(palette.categories().get(1).tab().getDisplayItems().stream().anyMatch(s -> s.getItem() == picked.block.asItem()));
    }

    @Test
    void emptySearchShowsAllBlocksAndNoMatchShowsNone() {
        open();
        tab(1);
        BlockPlacementController.INSTANCE.setSelectedState(Blocks.GLASS.defaultBlockState());
        type("zzqq");
        click(50, 50); // hits no cell, which also unfocuses the search box
        assertSame(Blocks.GLASS, BlockPlacementController.INSTANCE.selectedState().getBlock(), "no cell to pick");
        click(60, 26);
        for (int i = 0; i < 4; i++) key(BACKSPACE, 0);
        type("   ");
        click(50, 50);
        assertSame(BlockPalette.INSTANCE.entries().get(0).block, BlockPlacementController.INSTANCE.selectedState().getBlock());
    }

    // Shape tab
    @Test
    void shapeSettingsAndPickingANameLoadsItsFootprint() throws Exception {
        for (String name : List.of("arch", "tower"))
            GodModeServerTest.writePillar(ServerShapeManager.shapesDir().resolve(name + ".nbt"),
                    Blocks.STONE.defaultBlockState(), Blocks.STONE.defaultBlockState());
        ShapePlacementSettings settings = ShapePlacementSettings.INSTANCE;
        open();
        tab(2);
        Boot.tick(3); // the tab asked the server for the names; the reply arrives
        click(70, 29); // density 1..100 at a quarter: 25.75 rounds to 26
        assertEquals(26, settings.density());
        click(100, 56); // Rotation fold-out header at y 52
        click(102, 77); // its first slider (min Y, 0..360) at track y 74
        assertEquals(180f, settings.rotMinY());
        click(100, 56); // fold it again
        click(100, 70); // Position fold-out header at y 66: two toggles, then the hint (auto-align on)
        assertTrue(settings.isAutoAlign());
        click(100, 86); // Offset toggle is inert while auto-align is on
        assertFalse(settings.isOffsetEnabled());
        scroll(100, 60, -2); // the page fits its view: nothing scrolls
        click(100, 128); // first name row: list top 120
        assertEquals("arch", settings.shapeName());
        Boot.tick(3);
        assertTrue(settings.isLoaded(), "footprint arrived");
        assertEquals(2, settings.sizeY());
        click(100, 100); // auto-align off: the offset toggle works and six sliders replace the hint
        click(100, 86);
        assertTrue(settings.isOffsetEnabled());
        scroll(100, 60, -10); // to the page end (112 px): the list's rows at 128 and 144
        click(100, 150);
        assertEquals("tower", settings.shapeName());
        settings.setAutoAlign(true);
        settings.setOffsetEnabled(false);
    }

    // Terrain tab
    @Test
    void terrainRangePriorityAndOperation() {
        open();
        tab(3);
        click(102, 29); // 1..128, middle 64.5 rounds to 65
        assertEquals(65, TerrainState.INSTANCE.range());
        click(144, 66); // priority segments at y 58: Bottom, Uniform, Top
        assertEquals(TerrainState.Priority.TOP, TerrainState.INSTANCE.priority());
        click(117, 104); // operation segments at y 96: Raise, Lower, Smooth, Reset
        assertEquals(TerrainState.Op.SMOOTH, TerrainState.INSTANCE.op());
    }

    // Biome tab
    @Test
    void biomeModeSearchAndPick() {
        BiomeBrushController biome = BiomeBrushController.INSTANCE;
        open();
        tab(4);
        click(134, 26); // Reset segment
        assertFalse(biome.replaceMode());
        click(70, 26); // Replace segment
        assertTrue(biome.replaceMode());
        click(100, 46); // search box at y 38
        mc.keyboardHandler.setClipboard("sunflower");
        key('v', CTRL); // pasted into the box
        click(100, 66); // first row of the list at y 58
        assertEquals("minecraft:sunflower_plains", biome.selectedBiomeId());
        assertTrue(drawn().contains("sunflower_plains"), "status line");
    }

    // Curve tab
    @Test
    void curveControlsReachCurveControllerAndState() throws Exception {
        CurveState state = CurveState.INSTANCE;
        open();
        tab(1); // Block is the object the curve fills act on
        tab(5);
        assertTrue(GodModeScreen.isCurveEditing());
        state.addDefaultCurve(new net.minecraft.world.phys.Vec3(20.5, -59.5, 20.5));
        state.select(new CurveState.GizmoRef(0, false, 0));
        Curve curve = state.curves().get(0);
        click(100, 66); // Polyline
        assertEquals(Curve.Type.POLYLINE, state.uiCurveType());
        click(100, 86); // Bezier
        assertEquals(Curve.Type.QUADRATIC_BEZIER, state.uiCurveType());
        click(100, 110); // Add
        assertEquals(4, curve.positions().size());
        click(100, 130); // Delete
        assertEquals(3, curve.positions().size());
        click(100, 190); // Rotate
        assertEquals(CurveState.GizmoMode.ROTATE, state.gizmoMode());
        click(100, 170); // Move
        assertEquals(CurveState.GizmoMode.MOVE, state.gizmoMode());
        click(38 + 62, 29); // zoom track x 38..121 (log 0.1..10): opens the preview
        assertTrue(state.isZooming());
        float factor = state.zoomPreview();
        double before = curve.positions().get(0).distanceTo(curve.positions().get(2));
        click(140, 29); // confirm
        assertFalse(state.isZooming());
        assertEquals(before * factor, curve.positions().get(0).distanceTo(curve.positions().get(2)), 1e-3);

        BlockPlacementController.INSTANCE.setSelectedState(Blocks.STONE.defaultBlockState());
        BrushState.INSTANCE.setRadius(1f);
        BlockPos onCurve = BlockPos.containing(curve.positions().get(1));
        scroll(100, 100, -10); // page to its end (178 px down)
        click(100, 36); // Fill at y 28
        Boot.tick();
        assertSame(Blocks.STONE, block(onCurve.getX(), onCurve.getY(), onCurve.getZ()).getBlock());
        BlockPlacementController.INSTANCE.setSelectedState(Blocks.GLASS.defaultBlockState());
        click(100, 56); // Replace
        Boot.tick();
        assertSame(Blocks.GLASS, block(onCurve.getX(), onCurve.getY(), onCurve.getZ()).getBlock());
        click(100, 76); // Erase
        Boot.tick();
        assertTrue(block(onCurve.getX(), onCurve.getY(), onCurve.getZ()).isAir());
        SelectionControllerTest.answerDialog("screen_curve");
        click(100, 114); // Export at y 106
        assertTrue(Files.isRegularFile(CurvePresets.curvesDir().resolve("screen_curve.json")));
        Boot.tick();
        click(100, 151); // the preset list starts at y 144
        assertEquals("screen_curve", state.pendingPresetName());
        assertNotNull(state.pendingPreset());
        Files.delete(CurvePresets.curvesDir().resolve("screen_curve.json"));
        scroll(100, 100, 10);
        click(100, 150); // Clear
        assertTrue(state.curves().isEmpty());
        state.clearAll();
    }

    // Mode tab
    @Test
    void modeRowsSetTheEditMode() {
        open();
        tab(6);
        click(100, 49);
        assertEquals(EditMode.FIRST_PERSON, BrushState.INSTANCE.mode());
        click(100, 27);
        assertEquals(EditMode.VERTICAL, BrushState.INSTANCE.mode());
        click(250, 49); // the game view right of the panel, at the second row's height
        assertEquals(EditMode.VERTICAL, BrushState.INSTANCE.mode());
    }

    // Selection tab
    @Test
    void selectionActionsAndClipboardKeysReachTheController() throws Exception {
        SelectionState selection = SelectionState.INSTANCE;
        open();
        tab(7);
        assertTrue(selection.isSelectMode());
        selection.selectBox(new BlockPos(40, -60, 40), new BlockPos(41, -60, 41));
        mc.level.setBlock(new BlockPos(40, -60, 40), Blocks.DIRT.defaultBlockState(), 3);
        click(100, 49);
        assertEquals(SelectionState.GizmoMode.ROTATE, selection.gizmoMode());
        click(100, 27);
        assertEquals(SelectionState.GizmoMode.MOVE, selection.gizmoMode());
        BlockPlacementController.INSTANCE.setSelectedState(Blocks.STONE.defaultBlockState());
        click(100, 133); // Fill: only replaceable cells
        Boot.tick();
        assertSame(Blocks.STONE, block(41, -60, 41).getBlock());
        assertSame(Blocks.DIRT, block(40, -60, 40).getBlock());
        key('c', CTRL);
        BlockPlacementController.INSTANCE.setSelectedState(Blocks.GLASS.defaultBlockState());
        click(100, 155); // Replace: every block that is not air
        Boot.tick();
        assertSame(Blocks.GLASS, block(40, -60, 40).getBlock());
        click(100, 177); // Clear blocks
        Boot.tick();
        assertTrue(block(41, -60, 41).isAir());
        selection.selectBlock(new BlockPos(50, -60, 50));
        key('v', CTRL); // pastes the copied 2 x 1 x 2 at the selection's min corner
        Boot.tick();
        assertSame(Blocks.DIRT, block(50, -60, 50).getBlock());
        assertSame(Blocks.STONE, block(51, -60, 51).getBlock());
        assertEquals(2, selection.sizeX());

        scroll(100, 100, -2); // page scrolled to its end (40 px): Export drawn at y 168..186
        SelectionControllerTest.answerDialog("screen_sel");
        click(100, 184); // the lower part of the Export button
        assertTrue(Files.deleteIfExists(ServerShapeManager.shapesDir().resolve("screen_sel.nbt")));
        scroll(100, 100, 2);
        click(100, 111); // Clear
        assertFalse(selection.hasSelection());
    }

    @Test
    void selectionActionsNeedASelectionAndFillNeedsAPickedBlock() {
        SelectionState selection = SelectionState.INSTANCE;
        open();
        tab(7);
        selection.clearSelection();
        BlockPlacementController.INSTANCE.setSelectedState(Blocks.STONE.defaultBlockState());
        mc.level.setBlock(new BlockPos(60, -60, 60), Blocks.DIRT.defaultBlockState(), 3);
        click(100, 133); // Fill
        click(100, 177); // Clear blocks
        scroll(100, 100, -2);
        click(100, 184); // Export: no dialog without a selection
        Boot.tick();
        selection.selectBox(new BlockPos(60, -60, 60), new BlockPos(61, -60, 60));
        BlockPlacementController.INSTANCE.setSelectedState(null);
        scroll(100, 100, 2);
        click(100, 133); // Fill
        click(100, 155); // Replace
        Boot.tick();
        assertSame(Blocks.DIRT, block(60, -60, 60).getBlock());
        assertTrue(block(61, -60, 60).isAir());
        selection.clearSelection();
    }

    @Test
    void curveActionsNeedACurve() {
        CurveState state = CurveState.INSTANCE;
        state.clearAll();
        open();
        tab(5);
        BlockPlacementController.INSTANCE.setSelectedState(Blocks.STONE.defaultBlockState());
        click(100, 110); // Add: disabled
        assertTrue(state.curves().isEmpty());
        scroll(100, 100, -10);
        click(100, 36); // Fill
        click(100, 114); // Export: no dialog
        assertEquals(List.of(), state.curves());
    }
}
