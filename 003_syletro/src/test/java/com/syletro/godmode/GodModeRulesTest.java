/*
 * Checks server-side edit rules by sending client-to-server payloads through the GodModeServerTest
 * helpers, and in one test by driving an EditSession directly. The rules are a 20-entry history
 * and a byte budget, the guards on clipboard chunks, and a terrain reset that writes only
 * differing cells and only while god mode is active. One world and one player history serve all
 * tests, so each test uses its own coordinates.
 */
package com.syletro.godmode;

import static com.syletro.godmode.GodModeServerTest.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syletro.godmode.core.edit.BlockChange;
import com.syletro.godmode.core.edit.EditSession;
import com.syletro.godmode.core.edit.HistoryManager;
import com.syletro.godmode.core.net.GodModePayloads.*;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.fabricmc.loader.impl.Boot;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.level.block.Block;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules god mode's server jobs rest on: history limits, paste guards, the terrain reset's diff and liveness. */
class GodModeRulesTest {
    @TempDir static Path dir;

    @BeforeAll static void boot() { Boot.start(dir); Boot.tick(); }

    @Test void historyKeepsTwentyEntriesAndANewEditDropsRedo() {
        active(true);
        List<CustomPacketPayload> strokes = new ArrayList<>();
        // Each stroke wraps one placement, so the 21 strokes make 21 history entries.
        for (int i = 0; i < 21; i++)
            Collections.addAll(strokes, new StrokeC2S(true), new PlaceBlocksC2S(STONE, List.of(new BlockPos(i, -60, 4)), false), new StrokeC2S(false));
        send(strokes.toArray(CustomPacketPayload[]::new));
        int messages = player().systemMessages.size();
        send(Collections.nCopies(21, new UndoRedoC2S(UndoRedoAction.UNDO)).toArray(CustomPacketPayload[]::new));
        // Only 20 of the 21 undos report a message, because the oldest entry was dropped.
        assertEquals(messages + 20, player().systemMessages.size());
        // Block 0 belonged to the dropped entry, so it keeps its stone.
        assertEquals(List.of(STONE, AIR), List.of(at(new BlockPos(0, -60, 4)), at(new BlockPos(1, -60, 4))));
        send(new PlaceBlocksC2S(GLASS, List.of(new BlockPos(0, -59, 4)), false), new UndoRedoC2S(UndoRedoAction.REDO));
        // The new placement cleared the redo stack, so the redo does not restore block 1.
        assertEquals(AIR, at(new BlockPos(1, -60, 4)));
    }

    @Test void historyByteBudgetEvictsOldestAndDropsAnOversizedGroup() {
        EditSession session = new EditSession();
        BlockChange change = new BlockChange(new BlockPos(0, 0, 0), AIR, STONE);
        session.extendOpenGroup("small", List.of(change));
        session.sealGroup();
        // The division takes 40 bytes as the cost of one change.
        int fitting = EditSession.MAX_MEMORY_BYTES / 40;
        assertTrue(session.extendOpenGroup("big", Collections.nCopies(fitting, change)));
        // The big group fits only by evicting "small".
        assertEquals(List.of("big"), session.historyNames());
        session.sealGroup();
        // One change over the budget is refused and leaves the history as it was.
        assertFalse(session.extendOpenGroup("too big", Collections.nCopies(fitting + 1, change)));
        assertEquals(List.of("big"), session.historyNames());
    }

    @Test void pasteGuardsDropBadChunks() {
        active(true);
        BlockPos dest = new BlockPos(10, -60, 10);
        int stone = Block.BLOCK_STATE_REGISTRY.getId(STONE), air = Block.BLOCK_STATE_REGISTRY.getId(AIR);
        // Each chunk breaks one bound: a 64·64·33 = 135168 volume, a 24577-byte chunk, a palette
        // id outside the registry, or byte 5 against a one-entry palette.
        send(new SelectionClipboardC2S(dest, 64, 64, 33, new int[] {stone}, 64 * 64 * 33 - 1, new byte[1]),
                new SelectionClipboardC2S(dest, 200, 1, 200, new int[] {stone}, 40000 - 24577, new byte[24577]),
                new SelectionClipboardC2S(dest, 1, 1, 1, new int[] {stone, 99999999}, 0, new byte[1]),
                new SelectionClipboardC2S(dest, 2, 1, 1, new int[] {stone}, 0, new byte[] {0, 5}));
        assertEquals(AIR, at(dest));
        // a chunk past the end drops the buffer, so the first chunk's bytes are gone when the last one arrives
        int[] palette = {air, stone};
        // Volume 2: the chunk at offset 2 lies past the end, so only the offset 1 stone lands.
        send(new SelectionClipboardC2S(dest, 2, 1, 1, palette, 0, new byte[] {1}),
                new SelectionClipboardC2S(dest, 2, 1, 1, palette, 2, new byte[] {1}),
                new SelectionClipboardC2S(dest, 2, 1, 1, palette, 1, new byte[] {1}));
        assertEquals(List.of(AIR, STONE), List.of(at(dest), at(dest.offset(1, 0, 0))));
    }

    @Test void resetWritesOnlyDifferingCellsAndOnlyWhileActive() {
        active(true);
        BlockPos column = new BlockPos(20, -61, 20);
        TerrainEditC2S reset = new TerrainEditC2S(TerrainEditC2S.Op.RESET, TerrainEditC2S.Priority.TOP, 1, true,
                List.of(new TerrainEditC2S.ColumnDelta(column.asLong(), 0)), 8);
        EditSession history = HistoryManager.session(player().getUUID());
        // Closes any open stroke so the snapshot below is stable.
        send(new StrokeC2S(false));
        List<String> names = history.historyNames();
        send(reset);
        Boot.tick(2);
        // Terrain that already matches writes nothing, so no history entry is added.
        assertEquals(names, history.historyNames());
        level().setBlock(column, STONE, 3);
        level().setBlock(column.above(5), GLASS, 3);
        send(reset);
        // God mode is turned off before the job can tick, and the stone stays.
        active(false);
        Boot.tick(2);
        assertEquals(STONE, at(column));
        active(true);
        send(reset);
        Boot.tick(2);
        assertEquals(List.of(GRASS, AIR), List.of(at(column), at(column.above(5))));
        send(new UndoRedoC2S(UndoRedoAction.UNDO));
        assertEquals(List.of(STONE, GLASS), List.of(at(column), at(column.above(5))));
        assertEquals("Undo: Reset terrain", lastMessage());
        // The entry holds just the two changed cells.
        assertEquals(2, history.popRedo().changes().size());
    }
}
