/*
 * Drives god mode's server side end to end: each test sends client payloads through
 * ClientPlayNetworking, runs a game tick with Boot, then checks blocks, biomes, game mode, client
 * session state or the player's last system message. All tests share one booted world, player and
 * temp directory. Each test first sets god mode with active(...) and then works at its own block
 * coordinates. Tests that change the permission level or game mode put them back, in a finally
 * block or at the end. The disconnect test stops and restarts Boot, so its assertions on history
 * and paste state cross a fresh session.
 */
package com.syletro.godmode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syletro.client.godmode.session.GodModeSession;
import com.syletro.client.godmode.tool.ShapePlacementSettings;
import com.syletro.client.godmode.ui.GodModeScreen;
import com.syletro.godmode.core.net.GodModePayloads.*;
import com.syletro.godmode.server.GodModeService;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.impl.Boot;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** God mode's server jobs, driven by the payloads the client sends, with GodMode started by the loader. */
public class GodModeServerTest {
    /**
     * Static so that one directory serves the whole class: Boot.start uses it as the game
     * directory, and the shapes test writes under godmode/shapes inside it.
     */
    @TempDir static Path dir;
    /**
     * Expected states compared by equality. The assertions show the ground these tests edit: grass
     * block at y -61, dirt at -62 and air from -60 up.
     */
    static final BlockState AIR = Blocks.AIR.defaultBlockState(), STONE = Blocks.STONE.defaultBlockState(),
            GLASS = Blocks.GLASS.defaultBlockState(), GRASS = Blocks.GRASS_BLOCK.defaultBlockState(), DIRT = Blocks.DIRT.defaultBlockState();

    @BeforeAll static void boot() { Boot.start(dir); Boot.tick(); }

    static ServerPlayer player() { return Boot.serverPlayer(); }
    static ServerLevel level() { return player().level(); }
    static BlockState at(BlockPos pos) { return level().getBlockState(pos); }
    /**
     * Reads the newest system message. It throws IndexOutOfBoundsException if the player has
     * received none yet.
     */
    static String lastMessage() { var m = player().systemMessages; return m.get(m.size() - 1).getString(); }

    /** Sends the payloads as the client does, then runs one game tick. */
    static void send(CustomPacketPayload... payloads) {
        // Every payload is sent before the single tick, in order, so a test can bracket edits with
        // StrokeC2S(true) and StrokeC2S(false) in one call.
        for (CustomPacketPayload p : payloads) ClientPlayNetworking.send(p);
        Boot.tick();
    }

    /**
     * Toggles only when the state differs, so repeated calls are no-ops. It relies on the toggle
     * being allowed (operator rights, not already in spectator).
     */
    static void active(boolean on) { if (GodModeService.isActive(player()) != on) send(ToggleC2S.INSTANCE); }

    static BlockState log(Direction.Axis axis) { return Blocks.OAK_LOG.defaultBlockState().setValue(RotatedPillarBlock.AXIS, axis); }

    /**
     * Builds a one-column terrain edit with priority, the int argument and the flag fixed. The
     * column is packed with asLong, and in the tests a positive delta raises while a negative one
     * lowers.
     */
    static TerrainEditC2S terrain(TerrainEditC2S.Op op, int range, BlockPos base, int delta) {
        return new TerrainEditC2S(op, TerrainEditC2S.Priority.TOP, 1, true, List.of(new TerrainEditC2S.ColumnDelta(base.asLong(), delta)), range);
    }

    @Test void toggleByPayloadAndCommand() {
        active(false);
        player().setGameMode(GameType.CREATIVE);
        send(ToggleC2S.INSTANCE);
        // GodModeSession.get() is read on the client, so one more tick passes before asserting on
        // it.
        Boot.tick();
        assertEquals(GameType.SPECTATOR, player().gameMode.getGameModeForPlayer());
        assertTrue(GodModeSession.get().isActive());
        assertEquals("God mode on", lastMessage());
        Boot.command("/godmode");
        Boot.tick();
        // Leaving god mode brings back CREATIVE, the mode the player had before entering.
        assertEquals(GameType.CREATIVE, player().gameMode.getGameModeForPlayer());
        assertFalse(GodModeSession.get().isActive());
        assertEquals("God mode off", lastMessage());
        player().setGameMode(GameType.SPECTATOR);
        send(ToggleC2S.INSTANCE);
        assertFalse(GodModeService.isActive(player()));
        assertEquals("Cannot enter god mode from spectator mode", lastMessage());
        // Back to survival; the disconnect test later expects SURVIVAL after god mode ends.
        player().setGameMode(GameType.SURVIVAL);
    }

    /** Rule: only an operator (level 2) enters god mode, by payload or by command. */
    @Test void enteringNeedsOperatorRights() {
        active(false);
        // Level 0 is below the operator level. The finally block restores 4 so the toggles in
        // later tests still succeed.
        player().permissionLevel = 0;
        try {
            send(ToggleC2S.INSTANCE);
            assertFalse(GodModeService.isActive(player()));
            Boot.command("/godmode");
            Boot.tick();
            assertFalse(GodModeService.isActive(player()));
        } finally {
            player().permissionLevel = 4;
        }
    }

    @Test void placeFillsReplaceSwapsAirErases() {
        active(true);
        BlockPos grass = new BlockPos(2, -60, 2), air = new BlockPos(3, -60, 2), solid = new BlockPos(4, -61, 2), empty = new BlockPos(5, -60, 2);
        BlockPos unloaded = new BlockPos(200, -60, 200);
        level().setBlock(grass, Blocks.SHORT_GRASS.defaultBlockState(), 3);
        // Short grass is replaceable and becomes stone, plain air is filled, and the grass block
        // at y -61 stays because replace is false. The position at x 200 is skipped.
        send(new PlaceBlocksC2S(STONE, List.of(grass, air, solid, unloaded), false));
        assertEquals(List.of(STONE, STONE, GRASS), List.of(at(grass), at(air), at(solid)));
        // The edit did not load the far chunk just to place a block there.
        assertFalse(level().hasChunkAt(unloaded));
        // With replace set, only non-air is swapped: the grass block turns to glass, while the air
        // cell stays air.
        send(new PlaceBlocksC2S(GLASS, List.of(solid, empty), true));
        assertEquals(List.of(GLASS, AIR), List.of(at(solid), at(empty)));
        // Placing AIR erases a block even with replace off.
        send(new PlaceBlocksC2S(AIR, List.of(solid), false));
        assertEquals(AIR, at(solid));
        active(false);
        // This payload arrives while god mode is off, and nothing is placed.
        send(new PlaceBlocksC2S(STONE, List.of(empty), false));
        assertEquals(AIR, at(empty));
        active(true);
        List<BlockPos> many = new ArrayList<>();
        // Builds MAX_POSITIONS + 1 distinct positions: x cycles -32..31, z steps every 64 entries
        // and y every 4096. For example, i = 4096 gives (-32, -49, -32).
        for (int i = 0; i <= PlaceBlocksC2S.MAX_POSITIONS; i++) many.add(new BlockPos(i % 64 - 32, -50 + i / 4096, i / 64 % 64 - 32));
        // One position over the limit throws on the sending side, so the payload never reaches the
        // server.
        assertThrows(IllegalStateException.class, () -> ClientPlayNetworking.send(new PlaceBlocksC2S(STONE, many, false)));
        // Exactly MAX_POSITIONS is accepted, and the last of them is placed.
        send(new PlaceBlocksC2S(STONE, many.subList(0, PlaceBlocksC2S.MAX_POSITIONS), false));
        assertEquals(STONE, at(many.get(PlaceBlocksC2S.MAX_POSITIONS - 1)));
    }

    @Test void strokeGroupsEditsAndUndoRedoThem() {
        active(true);
        BlockPos a = new BlockPos(2, -60, 6), b = new BlockPos(3, -60, 6);
        // Both placements fall inside one stroke, so they become one history entry.
        send(new StrokeC2S(true), new PlaceBlocksC2S(STONE, List.of(a), false), new PlaceBlocksC2S(STONE, List.of(b), false), new StrokeC2S(false));
        send(new StrokeC2S(true), new PlaceBlocksC2S(GLASS, List.of(a), true), new StrokeC2S(false));
        // The first undo reverts only the later glass stroke.
        send(new UndoRedoC2S(UndoRedoAction.UNDO));
        assertEquals(List.of(STONE, STONE), List.of(at(a), at(b)));
        send(new UndoRedoC2S(UndoRedoAction.UNDO));
        // The second undo clears both cells of the first stroke at once.
        assertEquals(List.of(AIR, AIR), List.of(at(a), at(b)));
        assertEquals("Undo: Place blocks", lastMessage());
        send(new UndoRedoC2S(UndoRedoAction.REDO));
        assertEquals(List.of(STONE, STONE), List.of(at(a), at(b)));
        assertEquals("Redo: Place blocks", lastMessage());
    }

    @Test void selectionFillReplaceClearWithVolumeGuard() {
        active(true);
        // The box runs from y -61 to -59, so it covers the grass layer and two layers of air. top
        // is an air cell inside it.
        BlockPos min = new BlockPos(10, -61, 10), max = new BlockPos(12, -59, 11), top = new BlockPos(11, -60, 10);
        // REPLACE swaps only non-air: the grass block at min becomes glass and top stays air.
        send(SelectionEditC2S.region(SelectionEditC2S.Op.REPLACE, min, max, GLASS));
        assertEquals(List.of(GLASS, AIR), List.of(at(min), at(top)));
        level().setBlock(top, Blocks.SHORT_GRASS.defaultBlockState(), 3);
        // FILL fills air and replaceable short grass but keeps the existing glass.
        send(SelectionEditC2S.region(SelectionEditC2S.Op.FILL, min, max, STONE));
        assertEquals(List.of(GLASS, STONE, STONE), List.of(at(min), at(top), at(min.above())));
        send(SelectionEditC2S.region(SelectionEditC2S.Op.CLEAR, min, max, null));
        // CLEAR empties the box, and the dirt just below it at y -62 is untouched.
        assertEquals(List.of(AIR, AIR, DIRT), List.of(at(min), at(top), at(min.offset(0, -1, 0))));
        // This box is 65 x 33 x 66 = 141,570 blocks. Its centre staying air shows the volume guard
        // refused the fill.
        send(SelectionEditC2S.region(SelectionEditC2S.Op.FILL, new BlockPos(-32, -60, -32), new BlockPos(32, -28, 33), STONE));
        assertEquals(AIR, at(new BlockPos(0, -40, 0)));
    }

    @Test void selectionMoveAndRotate() {
        active(true);
        BlockPos a = new BlockPos(20, -60, 20), b = a.offset(1, 0, 0);
        level().setBlock(a, STONE, 3);
        level().setBlock(b, GLASS, 3);
        // The 3x2x2 region moves one block along +X. The vacated cell a becomes air, and stone and
        // glass each sit one step east.
        send(SelectionEditC2S.move(a, a.offset(2, 1, 1), 1, 0, 0));
        assertEquals(List.of(AIR, STONE, GLASS), List.of(at(a), at(b), at(b.offset(1, 0, 0))));
        // a 2-high column turned about X into the box at newMin lies along Z; logs' axes turn with it
        BlockPos c = new BlockPos(20, -60, 24);
        level().setBlock(c, STONE, 3);
        level().setBlock(c.above(), GLASS, 3);
        send(SelectionEditC2S.rotate(c, c.offset(1, 2, 1), c.offset(1, 0, 0), null, Rotation.CLOCKWISE_90, 0, c, false));
        // The bottom stone ends at z + 1 and the top glass at z + 0, both one block east, and the
        // source cells become air.
        assertEquals(List.of(AIR, AIR, GLASS, STONE), List.of(at(c), at(c.above()), at(c.offset(1, 0, 0)), at(c.offset(1, 0, 1))));
        Direction.Axis[] axes = Direction.Axis.values();
        // r is the rotation axis and l the log's axis, each indexed 0 X, 1 Y, 2 Z. Boxes are
        // spaced two apart so the nine cases do not overlap.
        for (int r = 0; r < 3; r++) for (int l = 0; l < 3; l++) {
            BlockPos p = new BlockPos(24 + 2 * r, -60, 20 + 2 * l);
            level().setBlock(p, log(axes[l]), 3);
            send(SelectionEditC2S.rotate(p, p.offset(1, 1, 1), p, null, Rotation.CLOCKWISE_90, r, p, false));
            // A turn about the log's own axis keeps it. Otherwise the log takes the third axis, 3
            // - l - r; for example, l = 0 (X) about r = 1 (Y) gives 2, which is Z.
            Direction.Axis expected = l == r ? axes[l] : axes[3 - l - r];
            assertEquals(log(expected), at(p), "log " + axes[l] + " about " + axes[r]);
        }
    }

    /** Rule: a quarter turn about X or Z leaves a horizontal facing along that axis as it was. */
    @Test void rotateAboutXOrZKeepsAFacingAlongTheAxis() {
        active(true);
        // Indexed by axis: EAST for X and NORTH for Z. The null entry for Y is never used, because
        // the loop steps by 2.
        Direction[] facing = {Direction.EAST, null, Direction.NORTH};
        for (int axis = 0; axis < 3; axis += 2) {
            BlockPos p = new BlockPos(24 + axis, -60, 28);
            BlockState chest = Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, facing[axis]);
            level().setBlock(p, chest, 3);
            send(SelectionEditC2S.rotate(p, p.offset(1, 1, 1), p, null, Rotation.CLOCKWISE_90, axis, p, false));
            assertEquals(chest, at(p), "about axis " + axis);
        }
    }

    @Test void clipboardPasteArrivesInChunks() {
        active(true);
        BlockPos dest = new BlockPos(30, -60, 30);
        level().setBlock(dest.offset(1, 0, 0), GLASS, 3);
        // Clipboard bytes index this palette of block-state registry ids: 0 is air and 1 is stone.
        int[] palette = {Block.BLOCK_STATE_REGISTRY.getId(AIR), Block.BLOCK_STATE_REGISTRY.getId(STONE)};
        // The buffer is 2x1x2 = 4 cells, and this chunk fills cells 0 and 1. dest stays air, so
        // nothing is pasted before the buffer is complete.
        send(new SelectionClipboardC2S(dest, 2, 1, 2, palette, 0, new byte[] {1, 0}));
        assertEquals(AIR, at(dest));
        // The chunk at offset 2 completes the buffer. Cells run along x first, then z: 1,0,0,1
        // becomes stone at dest, air at +x (replacing the glass), air at +z and stone at +x+z.
        send(new SelectionClipboardC2S(dest, 2, 1, 2, palette, 2, new byte[] {0, 1}));
        assertEquals(List.of(STONE, AIR, AIR, STONE), List.of(at(dest), at(dest.offset(1, 0, 0)), at(dest.offset(0, 0, 1)), at(dest.offset(1, 0, 1))));
    }

    @Test void biomePaintAndResetPerQuart() {
        active(true);
        var biomes = level().registryAccess().lookupOrThrow(Registries.BIOME);
        // Biomes are stored per 4x4x4 quart, so next, four blocks east, lies in a different quart.
        BlockPos quart = new BlockPos(8, -60, 8), next = quart.offset(4, 0, 0);
        send(new SetBiomeC2S("minecraft:desert", false, List.of(quart.asLong())));
        assertSame(biomes.getOrThrow(Biomes.DESERT), level().getBiome(quart));
        // The neighbouring quart keeps plains, so the paint covered only one quart.
        assertSame(biomes.getOrThrow(Biomes.PLAINS), level().getBiome(next));
        send(new StrokeC2S(false), new SetBiomeC2S("", true, List.of(quart.asLong()))); // the paint ends as a stroke does
        // A reset with an empty name brings back plains, the biome the tests expect here.
        assertSame(biomes.getOrThrow(Biomes.PLAINS), level().getBiome(quart));
        send(new UndoRedoC2S(UndoRedoAction.UNDO));
        assertSame(biomes.getOrThrow(Biomes.DESERT), level().getBiome(quart));
        assertEquals("Undo: Reset biome", lastMessage());
    }

    /** Rule: undoing a stroke that painted one quart twice brings back the biome it had before the stroke. */
    @Test void biomeUndoOfARepaintedQuartRestoresTheFirstBiome() {
        active(true);
        BlockPos quart = new BlockPos(16, -60, 8);
        // Both paints fall inside one stroke and hit the same quart, desert first.
        send(new StrokeC2S(true), new SetBiomeC2S("minecraft:desert", false, List.of(quart.asLong())),
                new SetBiomeC2S("minecraft:sunflower_plains", false, List.of(quart.asLong())), new StrokeC2S(false));
        send(new UndoRedoC2S(UndoRedoAction.UNDO));
        // The undo restores plains, the biome from before the first paint, not desert.
        assertSame(level().registryAccess().lookupOrThrow(Registries.BIOME).getOrThrow(Biomes.PLAINS), level().getBiome(quart));
    }

    @Test void terrainRaiseLowerSmoothThenReset() {
        active(true);
        BlockPos raised = new BlockPos(36, -61, 36), lowered = raised.offset(1, 0, 0), smoothed = raised.offset(2, 0, 0);
        // All three columns start at the grass top, y -61. The raise is by 2 with range 8, the
        // lower by -3 with range 2, and the smooth by 1 with range 8.
        send(terrain(TerrainEditC2S.Op.RAISE, 8, raised, 2), terrain(TerrainEditC2S.Op.LOWER, 2, lowered, -3),
                terrain(TerrainEditC2S.Op.SMOOTH, 8, smoothed, 1));
        // The raised column now tops out with grass at y -59.
        assertEquals(List.of(GRASS, AIR), List.of(at(raised.above(2)), at(raised.above(3))));
        // The lowered column shows air at -61 and -62 and dirt at -63.
        assertEquals(List.of(AIR, AIR, DIRT), List.of(at(lowered), at(lowered.offset(0, -1, 0)), at(lowered.offset(0, -2, 0))));
        assertEquals(List.of(GRASS, AIR), List.of(at(smoothed.above()), at(smoothed.above(2))));
        // Deltas of 0 name the columns to reset; RESET uses no amount.
        List<TerrainEditC2S.ColumnDelta> columns = List.of(new TerrainEditC2S.ColumnDelta(raised.asLong(), 0),
                new TerrainEditC2S.ColumnDelta(lowered.asLong(), 0), new TerrainEditC2S.ColumnDelta(smoothed.asLong(), 0));
        send(new TerrainEditC2S(TerrainEditC2S.Op.RESET, TerrainEditC2S.Priority.TOP, 1, true, columns, 8));
        // The reset is checked only after two more ticks.
        Boot.tick(2);
        for (BlockPos p : List.of(raised, lowered, smoothed))
            assertEquals(List.of(DIRT, GRASS, AIR), List.of(at(p.offset(0, -1, 0)), at(p), at(p.above())));
    }

    @Test void shapesListQueryAndPlaceWithRotation() throws Exception {
        active(true);
        // Writes stone under an X-axis log into the shapes folder inside the game directory.
        writePillar(dir.resolve("godmode/shapes/pillar.nbt"), STONE, log(Direction.Axis.X));
        send(new ShapeListC2S());
        // Two ticks allow for the request and the reply before the client-side list is read.
        Boot.tick(2);
        // shapeNames is a private static field of GodModeScreen, so it is read by reflection with
        // a null receiver. The listed name has no .nbt extension.
        var names = GodModeScreen.class.getDeclaredField("shapeNames");
        names.setAccessible(true);
        assertEquals(List.of("pillar"), names.get(null));
        ShapePlacementSettings.INSTANCE.setShapeName("pillar");
        // The query reply fills ShapePlacementSettings for the chosen shape.
        send(new ShapeQueryC2S("pillar"));
        Boot.tick(2);
        assertEquals(2, ShapePlacementSettings.INSTANCE.sizeY());
        assertEquals(2, ShapePlacementSettings.INSTANCE.footprint().length);
        BlockPos a = new BlockPos(40, -60, 20), b = new BlockPos(40, -60, 24);
        // The two instances differ only in their last value.
        send(new PlaceShapesC2S("pillar", List.of(new PlaceShapesC2S.ShapeInstance(a.asLong(), 0, 0, 0),
                new PlaceShapesC2S.ShapeInstance(b.asLong(), 0, 0, 1))));
        // The unrotated instance stands as written: stone below and the X log above.
        assertEquals(List.of(STONE, log(Direction.Axis.X)), List.of(at(a), at(a.above())));
        // The second instance lies along X: the log lands at b with its axis turned from X to Y,
        // and the stone is one block east.
        assertEquals(List.of(log(Direction.Axis.Y), STONE), List.of(at(b), at(b.offset(1, 0, 0))));
    }

    /** Writes a 1x2x1 structure file: bottom at y 0, top at y 1. */
    public static void writePillar(Path file, BlockState bottom, BlockState top) throws Exception {
        // Creates godmode/shapes if it is absent, so the write does not fail.
        Files.createDirectories(file.getParent());
        CompoundTag shape = new CompoundTag();
        // The structure size is x 1, y 2, z 1.
        shape.put("size", ints(1, 2, 1));
        ListTag palette = new ListTag(), blocks = new ListTag();
        // Palette order sets the state indices: 0 is bottom and 1 is top, matching the loop's y.
        palette.add(NbtUtils.writeBlockState(bottom));
        palette.add(NbtUtils.writeBlockState(top));
        shape.put("palette", palette);
        for (int i = 0; i < 2; i++) {
            CompoundTag block = new CompoundTag();
            block.put("pos", ints(0, i, 0));
            block.putInt("state", i);
            blocks.add(block);
        }
        shape.put("blocks", blocks);
        // Written as GZIP-compressed NBT.
        NbtIo.writeCompressed(shape, file);
    }

    /**
     * Builds an NBT list of IntTags, used for the size and pos triples.
     */
    static ListTag ints(int... values) {
        ListTag list = new ListTag();
        for (int v : values) list.add(IntTag.valueOf(v));
        return list;
    }

    @Test void disconnectEndsGodModeAndDropsHistoryAndPasteBuffer() {
        active(true);
        BlockPos a = new BlockPos(44, -60, 44);
        int[] palette = {Block.BLOCK_STATE_REGISTRY.getId(AIR), Block.BLOCK_STATE_REGISTRY.getId(STONE)};
        // Leaves one undoable stroke and the first chunk of a two-cell paste buffer pending before
        // the server stops.
        send(new StrokeC2S(true), new PlaceBlocksC2S(STONE, List.of(a.above()), false), new StrokeC2S(false),
                new SelectionClipboardC2S(a, 2, 1, 1, palette, 0, new byte[] {1}));
        ServerPlayer before = player();
        Boot.stop();
        // Stopping ended god mode and put back the survival mode the player entered from.
        assertFalse(GodModeService.isActive(before));
        assertEquals(GameType.SURVIVAL, before.gameMode.getGameModeForPlayer());
        Boot.start(dir);
        Boot.tick();
        active(true);
        // Stone placed by hand at a.above(); an undo carried over from before the restart would
        // remove it.
        level().setBlock(a.above(), STONE, 3);
        // Counted so the next assertion can show that the undo sent no message.
        int messages = player().systemMessages.size();
        // The undo finds no history. The chunk at offset 1 starts from a new, empty buffer.
        send(new UndoRedoC2S(UndoRedoAction.UNDO), new SelectionClipboardC2S(a, 2, 1, 1, palette, 1, new byte[] {1}));
        assertEquals(messages, player().systemMessages.size());
        // The stone from the dropped first chunk is not at a, while the new chunk's stone lands
        // one block east.
        assertEquals(List.of(STONE, AIR, STONE), List.of(at(a.above()), at(a), at(a.offset(1, 0, 0))));
    }
}
