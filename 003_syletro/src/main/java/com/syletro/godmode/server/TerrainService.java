package com.syletro.godmode.server;

import com.syletro.godmode.core.edit.BlockChange;
import com.syletro.godmode.core.net.GodModePayloads;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Server executor for the god-tool terrain operations.
 *
 * <p>Clients send a lightweight request naming only the columns and deltas; the server re-derives
 * the blocks from the real world, so no client-supplied block ID is ever placed. Changes are
 * committed through {@link GodModeService}.
 */
public final class TerrainService {
    private TerrainService() {
    }

    public static void initialize() {
        ServerPlayNetworking.registerGlobalReceiver(
            GodModePayloads.TerrainEditC2S.TYPE, TerrainService::handleTerrainEditC2S);
    }

    /**
     * Validates the column count and defers the edit to the server thread.
     */
    public static void handleTerrainEditC2S(GodModePayloads.TerrainEditC2S payload,
                                            ServerPlayNetworking.Context context) {
        // Active-state and size checks happen before any world access. The edit itself is
        // deferred.
        ServerPlayer player = context.player();
        if (!GodModeService.isActive(player)) {
            return;
        }
        // Empty payloads and payloads over 65536 columns are dropped without a reply.
        if (payload.columns().isEmpty() || payload.columns().size() > GodModePayloads.TerrainEditC2S.MAX_COLUMNS) {
            return;
        }
        player.level().getServer().execute(() -> applyTerrainEdit(player, payload));
    }

    private static void applyTerrainEdit(ServerPlayer player, GodModePayloads.TerrainEditC2S payload) {
        /* Checked again on the server thread because the packet may have been queued before a god-tool
           toggle or relog. Never mutate from a stale player reference. */
        if (!GodModeService.isActive(player)) {
            return;
        }
        GodModePayloads.TerrainEditC2S.Op op = payload.op();

        // Reset regenerates from worldgen on a background thread and commits across ticks, so it
        // cannot be recomputed columnwise from the current blocks; hand it to the reset service.
        if (op == GodModePayloads.TerrainEditC2S.Op.RESET) {
            TerrainResetService.reset(player, payload);
            return;
        }

        // Clamped to 1..128, so 0 becomes 1 and 500 becomes 128. It bounds how far the run walk
        // can read.
        int range = Math.min(Math.max(payload.range(), 1), 128);
        List<BlockChange> changes = new ArrayList<>();
        for (GodModePayloads.TerrainEditC2S.ColumnDelta column : payload.columns()) {
            // Clamped to -128..128. The sign selects raise or lower and the magnitude is the block
            // count.
            int delta = Math.max(-GodModePayloads.TerrainEditC2S.MAX_DELTA,
                Math.min(GodModePayloads.TerrainEditC2S.MAX_DELTA, column.delta()));
            if (delta == 0 && op != GodModePayloads.TerrainEditC2S.Op.SMOOTH) {
                continue;
            }
            applyColumn(player, payload, column.basePos(), delta, range, changes);
        }

        commit(player, operationKey(op), changes);
    }

    /**
     * RESET returns earlier in applyTerrainEdit. Its case only keeps the switch exhaustive.
     */
    private static String operationKey(GodModePayloads.TerrainEditC2S.Op op) {
        return switch (op) {
            case RAISE -> "god-mode.operation.terrain_raise";
            case LOWER -> "god-mode.operation.terrain_lower";
            case SMOOTH -> "god-mode.operation.terrain_smooth";
            case RESET -> "god-mode.operation.terrain_reset";
        };
    }

    /**
     * Edit one 1-wide column along the normal: raising duplicates selected blocks of the run,
     * lowering removes them. The priority (top/uniform/bottom) picks which blocks to duplicate or
     * delete.
     */
    private static void applyColumn(ServerPlayer player, GodModePayloads.TerrainEditC2S payload,
                                    long basePos, int delta, int range, List<BlockChange> changes) {
        BlockPos base = BlockPos.of(basePos);
        Direction normal = directionOf(payload.normalAxis(), payload.normalPositive());

        // Walk the contiguous run of non-air blocks starting at the clicked cell, against the normal.
        List<BlockState> column = new ArrayList<>(range);
        BlockPos cursor = base;
        // Index 0 is the clicked cell, and higher indices lie deeper against the normal. The walk
        // stops at the first air or unreadable cell, or after range cells.
        for (int i = 0; i < range; i++) {
            BlockState state = readableState(player, cursor);
            if (state == null || state.isAir()) {
                break;
            }
            column.add(state);
            cursor = cursor.relative(normal.getOpposite());
        }
        if (column.isEmpty()) {
            return; // nothing readable and non-air at the clicked cell
        }

        if (delta > 0) {
            applyRaise(player, base, normal, column, delta, payload.priority(), changes);
        } else if (delta < 0) {
            applyLower(player, base, normal, column, -delta, payload.priority(), changes);
        }
    }

    /**
     * Rewrites from the deepest cell outward, and every written cell shifts the rest outward by
     * one. For example, run [A,B,C] with height 2 and TOP gives copyCount [1,1,0]. Deep to out,
     * that writes C,B,B,A,A, ending at depth -2.
     */
    private static void applyRaise(ServerPlayer player, BlockPos base, Direction normal,
                                   List<BlockState> column, int height,
                                   GodModePayloads.TerrainEditC2S.Priority priority,
                                   List<BlockChange> changes) {
        int size = column.size();
        int[] sources = sourceSequence(size, height, priority);
        int[] copyCount = new int[size];
        for (int source : sources) {
            copyCount[source]++;
        }
        int depth = size - 1; // the coordinate index along the (negated) normal
        for (int i = size - 1; i >= 0; i--) {
            // The original block first, then its copies.
            BlockState wanted = column.get(i);
            writeCell(player, base, normal, depth--, wanted, changes);
            for (int copy = 0; copy < copyCount[i]; copy++) {
                writeCell(player, base, normal, depth--, wanted, changes);
            }
        }
    }

    /**
     * Surviving blocks keep their order and pack toward the deepest cell, and the freed outer
     * cells become air. For example, run [A,B,C] with height 1 and TOP removes A, giving C,B,air.
     * When height exceeds size, every block is removed.
     */
    private static void applyLower(ServerPlayer player, BlockPos base, Direction normal,
                                   List<BlockState> column, int height,
                                   GodModePayloads.TerrainEditC2S.Priority priority,
                                   List<BlockChange> changes) {
        int size = column.size();
        int[] sources = sourceSequence(size, height, priority);
        boolean[] removed = new boolean[size];
        for (int source : sources) {
            removed[source] = true;
        }
        int depth = size - 1;
        for (int i = size - 1; i >= 0; i--) {
            if (!removed[i]) {
                writeCell(player, base, normal, depth--, column.get(i), changes);
            }
        }
        // Cells left over at the outer end of the run become air.
        BlockState air = Blocks.AIR.defaultBlockState();
        for (; depth >= 0; depth--) {
            writeCell(player, base, normal, depth, air, changes);
        }
    }

    /**
     * One run cell: depth
     * {@code >= 0} is {@code depth} blocks against the normal (original run), {@code depth < 0} is
     * {@code -depth} blocks along the normal (a block built out past the run end).
     */
    private static void writeCell(ServerPlayer player, BlockPos base, Direction normal, int depth,
                                  BlockState wanted, List<BlockChange> changes) {
        BlockPos pos = depth >= 0
            ? base.relative(normal.getOpposite(), depth)
            : base.relative(normal, -depth);
        // Unreadable cells are skipped rather than overwritten, and unchanged cells add no change.
        BlockState current = readableState(player, pos);
        if (current != null && current != wanted) {
            changes.add(new BlockChange(pos.immutable(), current, wanted));
        }
    }

    /**
     * The duplicate/delete source sequence: the run block used for each of {@code height} edits.
     * Expansion (height &gt; size) selects every run block once, then cycles through the run from
     * the priority's end; contraction (height &le; size) selects a priority-chosen slice.
     */
    private static int[] sourceSequence(int size, int height,
                                        GodModePayloads.TerrainEditC2S.Priority priority) {
        // Index 0 is the clicked cell's end. For size 5 and height 2: BOTTOM gives [3,4], TOP
        // gives [0,1] and UNIFORM gives [0,2], since 1*5/2 = 2.
        int[] sources = new int[height];
        if (height <= size) {
            switch (priority) {
                case BOTTOM -> {
                    for (int i = 0; i < height; i++) {
                        sources[i] = size - height + i;
                    }
                }
                case TOP -> {
                    for (int i = 0; i < height; i++) {
                        sources[i] = i;
                    }
                }
                case UNIFORM -> {
                    for (int i = 0; i < height; i++) {
                        sources[i] = i * size / height;
                    }
                }
            }
            return sources;
        }

        // Expansion: each original block appears once, then the remaining heights cycle.
        int idx = 0;
        for (int i = 0; i < size; i++) {
            sources[idx++] = i;
        }
        switch (priority) {
            case BOTTOM -> {
                int cursor = size - 1;
                while (idx < height) {
                    sources[idx++] = cursor;
                    cursor = cursor == 0 ? size - 1 : cursor - 1;
                }
            }
            case TOP -> {
                int cursor = 0;
                while (idx < height) {
                    sources[idx++] = cursor;
                    cursor = cursor == size - 1 ? 0 : cursor + 1;
                }
            }
            case UNIFORM -> {
                int cursor = 0;
                while (idx < height) {
                    sources[idx++] = cursor;
                    cursor = cursor == size - 1 ? 0 : cursor + 1;
                }
            }
        }
        return sources;
    }

    /**
     * Maps a packed normal (axis 0/1/2, positive flag) back to a Direction.
     */
    private static Direction directionOf(int axis, boolean positive) {
        // Any axis value other than 0 or 2 maps to the Y axis.
        return switch (axis) {
            case 0 -> positive ? Direction.EAST : Direction.WEST;
            case 2 -> positive ? Direction.SOUTH : Direction.NORTH;
            default -> positive ? Direction.UP : Direction.DOWN;
        };
    }

    private static BlockState readableState(ServerPlayer player, BlockPos pos) {
        return GodModeService.readableState(player, pos);
    }

    private static void commit(ServerPlayer player, String nameKey, List<BlockChange> changes) {
        // An empty edit commits nothing.
        if (changes.isEmpty()) {
            return;
        }
        GodModeService.commitTerrain(player, nameKey, changes);
    }
}
