package com.syletro.client.godmode;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.InputConstants;
import com.syletro.client.godmode.biome.BiomeBrushController;
import com.syletro.client.godmode.brush.BrushLibrary;
import com.syletro.client.godmode.curve.CurveState;
import com.syletro.client.godmode.render.BrushState;
import com.syletro.client.godmode.selection.SelectionState;
import com.syletro.client.godmode.session.GodModeSession;
import com.syletro.client.godmode.terrain.TerrainState;
import com.syletro.client.godmode.tool.BlockPlacementController;
import com.syletro.client.godmode.tool.ShapePlacementSettings;
import com.syletro.client.godmode.ui.BlockPalette;
import com.syletro.godmode.GodModeServerTest;
import java.nio.file.Files;
import java.nio.file.Path;
import net.fabricmc.loader.impl.Boot;
import net.minecraft.client.Minecraft;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** God mode's client jobs, driven with keys and mouse buttons as a player gives them. */
class GodModeClientTest {
    static final int TOGGLE = 10, PANEL = 5, CTRL = 224, SHIFT = 225, W = 26, Z = 29, Y = 28;
    static final int TOOL = 1, PAN = 2, ROTATE = 3;
    static final int BLOCK_TAB = 1, SHAPE_TAB = 2, TERRAIN_TAB = 3, BIOME_TAB = 4, CURVE_TAB = 5, SELECTION_TAB = 7;
    @TempDir static Path dir;
    static Minecraft mc;

    @BeforeAll static void boot() {
        Boot.start(dir);
        Boot.tick();
        mc = Minecraft.getInstance();
    }

    @BeforeEach void reset() {
        InputConstants.HELD.clear();
        mc.keyboardHandler.modifiers = 0;
        BrushState.INSTANCE.setRadius(2);
        BrushState.INSTANCE.setStrength(1);
        BrushState.INSTANCE.setShape(BrushLibrary.INSTANCE.shapes().get(0));
    }

    static boolean active() { return GodModeSession.get().isActive(); }

    static void key(int key, boolean down) {
        mc.keyboardHandler.keyPress(0L, down ? InputConstants.PRESS : InputConstants.RELEASE, new KeyEvent(key, key, 0));
    }

    /** Presses and releases a key over two ticks, so the per-tick key polling sees both edges. */
    static void tap(int key) {
        key(key, true);
        Boot.tick();
        key(key, false);
        Boot.tick();
    }

    static void enter() {
        if (!active()) mc.keyboardHandler.type(TOGGLE, 0);
        Boot.tick(2);
        assertTrue(active());
    }

    /** Opens the tool panel with its key and clicks a tab, as a player does. */
    static void openTab(int tab) {
        enter();
        mc.keyboardHandler.type(PANEL, 0);
        Boot.tick();
        click(18, 18 + 22 * tab);
    }

    static void click(int x, int y) {
        mc.mouseHandler.moveTo(x, y);
        mc.mouseHandler.click(TOOL);
        Boot.tick();
    }

    static void closePanel() {
        while (mc.screen != null) mc.keyboardHandler.type(KeyEvent.ESCAPE, 0);
        Boot.tick();
    }

    static void objectTab(int tab) {
        openTab(tab);
        closePanel();
    }

    /** Puts the camera above (x, z) looking straight down, cursor in the middle of the window. */
    static void aim(int x, int z) {
        enter();
        mc.player.setPos(x + 0.5, -50, z + 0.5);
        mc.player.setYRot(0);
        mc.player.setXRot(90);
        mc.mouseHandler.moveTo(mc.getWindow().getScreenWidth() / 2.0, mc.getWindow().getScreenHeight() / 2.0);
        Boot.tick(2);
    }

    static void stroke() {
        mc.mouseHandler.press(TOOL);
        Boot.tick();
        mc.mouseHandler.release(TOOL);
        Boot.tick(2);
    }

    static Block block(int x, int y, int z) { return mc.level.getBlockState(new BlockPos(x, y, z)).getBlock(); }

    static int count(int x0, int y, int z0, int size, Block block) {
        int n = 0;
        for (int x = x0 - size; x <= x0 + size; x++) for (int z = z0 - size; z <= z0 + size; z++) if (block(x, y, z) == block) n++;
        return n;
    }

    static String biome(int x, int y, int z) {
        return mc.level.getBiome(new BlockPos(x, y, z)).unwrapKey().orElseThrow().identifier().toString();
    }

    @Test void toggleKeyTurnsSessionOnAndOff() {
        enter();
        assertEquals(GameType.SPECTATOR, Boot.serverPlayer().gameMode.getGameModeForPlayer());
        mc.keyboardHandler.type(TOGGLE, 0);
        assertTrue(active(), "nothing changes before the server's reply");
        Boot.tick(2);
        assertFalse(active());
        assertNotEquals(GameType.SPECTATOR, Boot.serverPlayer().gameMode.getGameModeForPlayer());
    }

    @Test void flyCameraTurnsPansZoomsAndMovesWhileRotating() {
        aim(100, 0);
        mc.player.setXRot(0);
        double x = mc.mouseHandler.xpos(), y = mc.mouseHandler.ypos();
        mc.mouseHandler.moveTo(x + 50, y + 50);
        assertEquals(0, mc.player.getYRot(), 1e-4, "vanilla mouse look is off");
        mc.mouseHandler.press(ROTATE);
        mc.mouseHandler.moveTo(x + 75, y + 75);
        mc.mouseHandler.release(ROTATE);
        assertEquals(10, mc.player.getYRot(), 1e-3);
        assertEquals(10, mc.player.getXRot(), 1e-3);
        mc.player.setYRot(0);
        mc.player.setXRot(0);
        Vec3 start = mc.player.position();
        mc.mouseHandler.press(PAN);
        mc.mouseHandler.moveTo(x + 100, y + 75);
        mc.mouseHandler.release(PAN);
        assertEquals(start.add(1, 0, 0), mc.player.position());
        mc.mouseHandler.scroll(1);
        assertEquals(start.z + 15.36, mc.player.getZ(), 1e-6, "a miss zooms 0.12 x 128");
        start = mc.player.position();
        key(W, true);
        Boot.tick(3);
        assertEquals(start, mc.player.position(), "movement keys are off unless rotating");
        mc.mouseHandler.press(ROTATE);
        Boot.tick(3);
        assertTrue(mc.player.getZ() > start.z + 0.2);
        key(W, false);
        Boot.tick();
        start = mc.player.position();
        Boot.tick(2);
        assertEquals(start, mc.player.position(), "no drift while rotating without keys");
        mc.mouseHandler.release(ROTATE);
    }

    @Test void brushFollowsTheCursor() {
        aim(200, 0);
        BrushState brush = BrushState.INSTANCE;
        assertEquals(new Vec3(200.5, -60, 0.5), brush.center());
        assertEquals(new BlockPos(200, -61, 0), brush.editHitBlockPos());
        int draws = draws();
        mc.mouseHandler.moveTo(mc.mouseHandler.xpos() + 120, mc.mouseHandler.ypos() - 120);
        Boot.tick();
        assertTrue(draws() > draws, "the decal is drawn");
        assertTrue(brush.center().x < 197 && brush.center().z > 3, "cursor right/up moves the brush along u/v: " + brush.center());
        assertEquals(brush.center(), brush.editCenter());
    }

    /** Rule: the brush footprint follows radius, shape and strength. */
    @Test void footprintFollowsRadiusShapeAndStrength() {
        BlockPlacementController.INSTANCE.setSelectedState(Blocks.STONE.defaultBlockState());
        objectTab(BLOCK_TAB);
        aim(700, 0);
        stroke();
        assertEquals(9, count(700, -60, 0, 5, Blocks.STONE), "radius 2 circle");
        BrushState.INSTANCE.setRadius(4);
        aim(720, 0);
        stroke();
        assertEquals(45, count(720, -60, 0, 5, Blocks.STONE), "radius 4 circle loses its corners");
        BrushState.INSTANCE.setShape(BrushLibrary.INSTANCE.shapes().stream().filter(s -> s.name().equals("test_square")).findFirst().orElseThrow());
        aim(740, 0);
        stroke();
        assertEquals(49, count(740, -60, 0, 5, Blocks.STONE), "radius 4 square");
        BrushState.INSTANCE.setRadius(2);
        BrushState.INSTANCE.setStrength(3);
        aim(760, 0);
        stroke();
        assertEquals(9, count(760, -59, 0, 5, Blocks.STONE), "strength 3: layers -1..1 around the surface");
        assertEquals(9, count(760, -60, 0, 5, Blocks.STONE));
        assertEquals(Blocks.GRASS_BLOCK, block(760, -61, 0), "placing keeps what is not replaceable");
        assertEquals(0, count(760, -58, 0, 5, Blocks.STONE));
    }

    @Test void blockToolPlacesReplacesErasesAndUndoes() {
        objectTab(BLOCK_TAB);
        BlockPlacementController.INSTANCE.setSelectedState(Blocks.STONE.defaultBlockState());
        aim(300, 0);
        stroke();
        assertEquals(9, count(300, -60, 0, 3, Blocks.STONE));
        BlockPlacementController.INSTANCE.setSelectedState(Blocks.DIRT.defaultBlockState());
        BrushState.INSTANCE.setStrength(2);
        key(SHIFT, true);
        stroke();
        key(SHIFT, false);
        assertEquals(9, count(300, -60, 0, 3, Blocks.DIRT), "shift replaces");
        key(CTRL, true);
        stroke();
        assertEquals(0, count(300, -60, 0, 3, Blocks.DIRT), "ctrl erases");
        tap(Z);
        assertEquals(9, count(300, -60, 0, 3, Blocks.DIRT), "ctrl+z undoes the erase");
        tap(Z);
        assertEquals(9, count(300, -60, 0, 3, Blocks.STONE));
        tap(Y);
        key(CTRL, false);
        assertEquals(9, count(300, -60, 0, 3, Blocks.DIRT), "ctrl+y redoes");
    }

    /** Rule: blocks changed in a stroke count as air for the edit frame until it ends; one stroke is one undo step. */
    @Test void strokeKeepsTheBrushOnThePreStrokeSurface() {
        objectTab(BLOCK_TAB);
        BlockPlacementController.INSTANCE.setSelectedState(Blocks.STONE.defaultBlockState());
        aim(800, 0);
        BrushState brush = BrushState.INSTANCE;
        mc.mouseHandler.press(TOOL);
        Boot.tick(2);
        assertEquals(-59, brush.center().y, "the decal sits on the new blocks");
        assertEquals(new BlockPos(800, -61, 0), brush.editHitBlockPos(), "the tools still see the old surface");
        assertEquals(9, count(800, -60, 0, 6, Blocks.STONE), "holding still adds nothing");
        mc.mouseHandler.moveTo(mc.mouseHandler.xpos() + 100, mc.mouseHandler.ypos());
        Boot.tick(2);
        mc.mouseHandler.release(TOOL);
        Boot.tick();
        assertTrue(count(800, -60, 0, 6, Blocks.STONE) > 9, "a new hit block adds a cluster");
        assertEquals(0, count(800, -59, 0, 6, Blocks.STONE), "on the pre-stroke surface");
        assertEquals(-60, brush.editHitBlockPos().getY(), "the stroke's blocks count again once it ended");
        key(CTRL, true);
        tap(Z);
        key(CTRL, false);
        assertEquals(0, count(800, -60, 0, 6, Blocks.STONE));
    }

    /** Rule: keys act on the tick they go down; a held Ctrl+Z undoes once. */
    @Test void heldUndoKeyActsOncePerPress() {
        objectTab(BLOCK_TAB);
        BlockPlacementController.INSTANCE.setSelectedState(Blocks.STONE.defaultBlockState());
        aim(850, 0);
        stroke();
        aim(860, 0);
        stroke();
        key(CTRL, true);
        key(Z, true);
        Boot.tick(3);
        assertEquals(9, count(850, -60, 0, 2, Blocks.STONE));
        assertEquals(0, count(860, -60, 0, 2, Blocks.STONE));
        key(Z, false);
        Boot.tick();
        tap(Z);
        key(CTRL, false);
        assertEquals(0, count(850, -60, 0, 2, Blocks.STONE), "a new press undoes again");
    }

    /** Rule: the block palette's categories are the creative tabs holding blocks, never the search tab. */
    @Test void blockPaletteLeavesOutTheSearchTab() {
        openTab(BLOCK_TAB);
        closePanel();
        assertTrue(BlockPalette.INSTANCE.categories().stream().noneMatch(c -> c.tab() != null && c.tab().getType() == CreativeModeTab.Type.SEARCH));
    }

    @Test void shapeToolPlacesOneShapePerCellWithTheSettingsRotation() throws Exception {
        GodModeServerTest.writePillar(dir.resolve("godmode/shapes/pillar.nbt"),
                Blocks.OBSIDIAN.defaultBlockState(), Blocks.OBSIDIAN.defaultBlockState());
        openTab(SHAPE_TAB);
        Boot.tick(3);
        click(60, 85);
        closePanel();
        Boot.tick(2);
        ShapePlacementSettings settings = ShapePlacementSettings.INSTANCE;
        assertEquals("pillar", settings.shapeName());
        assertTrue(settings.isLoaded());
        assertEquals(2, settings.sizeY());
        aim(400, 0);
        stroke();
        assertEquals(4, count(400, -60, 0, 3, Blocks.OBSIDIAN), "spacing 5 splits the 3x3 footprint into 4 cells");
        assertEquals(4, count(400, -59, 0, 3, Blocks.OBSIDIAN));
        settings.setRotMinX(90);
        settings.setRotMaxX(90);
        aim(420, 0);
        stroke();
        settings.setRotMinX(0);
        settings.setRotMaxX(0);
        assertEquals(6, count(420, -60, 0, 4, Blocks.OBSIDIAN), "turned about X the pillars lie flat, two cells apart on x");
        assertEquals(0, count(420, -59, 0, 4, Blocks.OBSIDIAN));
    }

    @Test void terrainToolRaisesLowersSmoothsAndResets() {
        objectTab(TERRAIN_TAB);
        TerrainState terrain = TerrainState.INSTANCE;
        BrushState.INSTANCE.setStrength(3);
        terrain.setOp(TerrainState.Op.RAISE);
        aim(500, 0);
        stroke();
        assertEquals(9, count(500, -58, 0, 3, Blocks.GRASS_BLOCK), "raised by 3");
        assertEquals(0, count(500, -57, 0, 3, Blocks.GRASS_BLOCK));
        terrain.setOp(TerrainState.Op.LOWER);
        BrushState.INSTANCE.setStrength(1);
        aim(500, 0);
        stroke();
        assertEquals(9, count(500, -59, 0, 3, Blocks.GRASS_BLOCK), "lowered by 1");
        terrain.setOp(TerrainState.Op.SMOOTH);
        BrushState.INSTANCE.setRadius(4);
        aim(500, 0);
        stroke();
        assertEquals(Blocks.AIR, block(499, -59, -1), "smoothing lowers the plateau");
        assertNotEquals(Blocks.AIR, block(500, -60, 0));
        terrain.setOp(TerrainState.Op.RESET);
        aim(500, 0);
        stroke();
        Boot.tick(5);
        assertEquals(0, count(500, -60, 0, 3, Blocks.GRASS_BLOCK) + count(500, -59, 0, 3, Blocks.GRASS_BLOCK), "reset regenerates");
        assertEquals(49, count(500, -61, 0, 3, Blocks.GRASS_BLOCK));
        terrain.setOp(TerrainState.Op.RAISE);
    }

    @Test void biomeBrushPaintsQuartsAndCollectsThemForTheOverlay() {
        objectTab(BIOME_TAB);
        BiomeBrushController biomes = BiomeBrushController.INSTANCE;
        biomes.setSelectedBiome("minecraft:desert");
        aim(600, 0);
        int draws = draws();
        stroke();
        assertEquals("minecraft:desert", biome(600, -61, 0));
        assertEquals("minecraft:plains", biome(640, -61, 0));
        assertTrue(biomes.sessionQuartsView().containsKey(BlockPos.asLong(600, -64, 0)));
        assertTrue(draws() > draws + 3, "the overlay draws");
        biomes.setReplaceMode(false);
        stroke();
        biomes.setReplaceMode(true);
        assertEquals("minecraft:plains", biome(600, -61, 0), "reset mode restores the generated biome");
    }

    @Test void brushLibraryWritesDefaultsAndLoadsAddedPngs() throws Exception {
        Path brushes = dir.resolve("godmode/brushes");
        for (String name : new String[]{"circle", "sphere", "test_ring", "test_square", "test_diamond", "test_gauss", "test_stripes", "test_noise"})
            assertTrue(Files.isRegularFile(brushes.resolve(name + ".png")), name);
        try (var image = new com.mojang.blaze3d.platform.NativeImage(8, 4, false)) {
            for (int x = 0; x < 8; x++) for (int y = 0; y < 4; y++) image.setPixelABGR(x, y, x < 2 ? 0xFFFFFFFF : 0x00FFFFFF);
            image.writeToFile(brushes.resolve("Added.PNG"));
        }
        Boot.start(dir);
        Boot.tick();
        var shapes = BrushLibrary.INSTANCE.shapes();
        assertEquals(9, shapes.size());
        assertEquals("Added", shapes.get(0).name());
        assertSame(shapes.get(0), BrushState.INSTANCE.shape());
        assertEquals(4, shapes.get(0).size(), "cropped to a square");
        assertEquals(1f, shapes.get(0).sample(0.4f, 0.9f));
        assertEquals(0f, shapes.get(0).sample(0.6f, 0.1f));
        Files.delete(brushes.resolve("Added.PNG"));
        Boot.start(dir);
        Boot.tick();
    }

    static int draws() { return com.mojang.renderpearl.api.commands.RenderPass.totalDraws; }

    @Test void renderersRunEachFrameAndReconnectClearsWorkState() {
        aim(900, 0);
        CurveState.INSTANCE.addDefaultCurve(new Vec3(900.5, -59, 0.5));
        objectTab(CURVE_TAB);
        int draws = draws();
        Boot.tick();
        assertTrue(draws() > draws, "the curve and its gizmo draw (the decal hides while curves are edited)");
        objectTab(SELECTION_TAB);
        SelectionState.INSTANCE.selectBox(new BlockPos(900, -61, 0), new BlockPos(901, -60, 1));
        key(CTRL, true);
        tap(6);
        key(CTRL, false);
        draws = draws();
        Boot.tick();
        assertTrue(draws() > draws + 1, "the decal and the selection gizmo draw");
        Boot.start(dir);
        assertFalse(SelectionState.INSTANCE.hasSelection());
        assertFalse(SelectionState.INSTANCE.isSelectMode());
        assertTrue(CurveState.INSTANCE.curves().isEmpty());
        aim(900, 0);
        objectTab(SELECTION_TAB);
        SelectionState.INSTANCE.selectBlock(new BlockPos(910, -60, 0));
        key(CTRL, true);
        tap(25);
        key(CTRL, false);
        objectTab(BLOCK_TAB);
        SelectionState.INSTANCE.clearSelection();
        assertEquals(Blocks.AIR, block(910, -60, 0), "ctrl+v finds no clipboard");
        aim(900, 0);
        draws = draws();
        Boot.tick();
        assertEquals(draws + 1, draws(), "join reopened the decal");
    }
}
