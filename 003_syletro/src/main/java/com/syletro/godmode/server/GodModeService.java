/*
 * Lets operators edit the world from a spectator-style mode. enable stores the player's game mode
 * in an attachment and switches to spectator, and that attachment's presence gates every edit
 * packet. Each edit handler checks the mode and, where present, payload limits, then queues work
 * on the server thread. There, the tasks that build changes check the mode again, read current
 * states through readableState, and pass change lists to commit or a BiomeOperation, which write
 * the world and extend the player's history. Stroke packets open and seal history groups, and
 * clipboard pastes are buffered per player until complete. initialize registers every receiver and
 * the disconnect cleanup.
 */
package com.syletro.godmode.server;

import com.syletro.GodMode;
import com.syletro.godmode.core.edit.BiomeChange;
import com.syletro.godmode.core.edit.BiomeOperation;
import com.syletro.godmode.core.edit.BlockChange;
import com.syletro.godmode.core.edit.EditOperation;
import com.syletro.godmode.core.edit.EditSession;
import com.syletro.godmode.core.edit.HistoryManager;
import com.syletro.godmode.core.net.GodModePayloads;
import com.syletro.godmode.server.shape.ServerShapeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class GodModeService {
    /**
     * Used only to report a stored shape whose position count is too large to send.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger("god-mode");
    /**
     * The presence of this attachment is the god-mode flag for a player, and its value is the game
     * mode to restore on exit; enable is the only place that sets it and disable the only place
     * that removes it.
     */
    private static final AttachmentType<GameType> PREVIOUS_GAME_MODE =
            AttachmentRegistry.create(GodMode.id("previous_game_mode"));

    private GodModeService() {
    }

    /**
     * Every handler and every change-building task gates on this, so edits stop as soon as the
     * attachment is removed.
     */
    public static boolean isActive(ServerPlayer player) {
        return player.hasAttached(PREVIOUS_GAME_MODE);
    }

    /**
     * Returns the requested state: after an enable attempt it returns true even when enable
     * declined for lack of permission or because the player was a spectator.
     */
    public static boolean toggle(ServerPlayer player) {
        if (isActive(player)) {
            disable(player);
            return false;
        }

        enable(player);
        return true;
    }

    public static void enable(ServerPlayer player) {
        // Does nothing for a player already in god mode or below permission level 2, so repeated
        // toggle packets from an unprivileged client have no effect.
        if (isActive(player) || !player.hasPermissions(2)) {
            return;
        }

        // Entering from spectator is refused with a message, so the stored previous mode is never
        // spectator and exiting always changes the game mode.
        if (player.gameMode.getGameModeForPlayer() == GameType.SPECTATOR) {
            player.sendSystemMessage(Component.translatable("god-mode.enter.failed_spectator"));
            return;
        }

        // The attachment is set before switching to spectator and before the client is told, so
        // isActive is already true when the state packet goes out.
        GameType previous = player.gameMode.getGameModeForPlayer();
        player.setAttached(PREVIOUS_GAME_MODE, previous);
        player.setGameMode(GameType.SPECTATOR);
        syncState(player, true);
        player.sendSystemMessage(Component.translatable("god-mode.entered"));
    }

    public static void disable(ServerPlayer player) {
        // removeAttached both reads and clears the stored mode; a null result means the player was
        // not in god mode, which makes repeated disable calls, such as from the disconnect hook,
        // no-ops.
        GameType previous = player.removeAttached(PREVIOUS_GAME_MODE);
        if (previous == null) {
            return;
        }

        player.setGameMode(previous);
        syncState(player, false);
        player.sendSystemMessage(Component.translatable("god-mode.exited"));
    }

    /**
     * Tells only this player's client whether god mode is now on.
     */
    private static void syncState(ServerPlayer player, boolean active) {
        ServerPlayNetworking.send(player, new GodModePayloads.StateS2C(active));
    }

    /**
     * Nothing in the payload is read; the sender's current state decides whether this enables or
     * disables.
     */
    public static void handleToggleC2S(GodModePayloads.ToggleC2S payload, ServerPlayNetworking.Context context) {
        toggle(context.player());
    }

    public static void handlePlaceBlocksC2S(GodModePayloads.PlaceBlocksC2S payload, ServerPlayNetworking.Context context) {
        ServerPlayer player = context.player();
        if (!isActive(player)) {
            return;
        }
        // The position count is checked before anything is queued, so an empty or oversized list
        // never reaches the server thread.
        List<BlockPos> positions = payload.positions();
        if (positions.isEmpty() || positions.size() > GodModePayloads.PlaceBlocksC2S.MAX_POSITIONS) {
            return;    // 恶意包 / 损坏包：静默丢弃
        }
        // The state, list and replace flag are captured by the lambda and applied later on the
        // server thread, where the mode is checked again.
        player.level().getServer().execute(() -> applyPlacement(player, payload.state(), positions, payload.replace()));
    }

    /** 编辑组的起止：begin 开组，否则封组。 */
    public static void handleStrokeC2S(GodModePayloads.StrokeC2S payload, ServerPlayNetworking.Context context) {
        // Begin and seal go through server.execute like the placement and selection handlers, so
        // they keep their place in the queue relative to the edits of the same stroke, whose
        // changes are passed to extendOpenGroup on this same session.
        ServerPlayer player = context.player();
        if (!isActive(player)) {
            return;
        }
        player.level().getServer().execute(() -> {
            EditSession session = HistoryManager.session(player.getUUID());
            if (payload.begin()) {
                session.beginGroup();
            } else {
                session.sealGroup();
            }
        });
    }

    private static void applyPlacement(ServerPlayer player, BlockState state, List<BlockPos> positions, boolean replace) {
        if (!isActive(player)) {
            return;    // 排队期间可能已退出
        }
        // Placing air is an erase: it bypasses the replaceability test below, so every readable
        // non-air position in the list becomes air, whatever the replace flag.
        boolean placingAir = state.isAir();
        List<BlockChange> changes = new ArrayList<>(positions.size());

        // For example with stone and replace off, air and short grass become stone while dirt is
        // kept; with replace on, dirt and grass become stone while air is kept.
        for (BlockPos pos : positions) {
            BlockState current = readableState(player, pos);
            // States are compared by identity, which works because the game keeps one shared
            // instance per block state; an identical state adds no entry.
            if (current == null || current == state) {
                continue;
            }
            if (replace && !placingAir) {
                // 替换：有东西才换
                if (!current.isAir()) {
                    changes.add(new BlockChange(pos.immutable(), current, state));
                }
                continue;
            }
            // 放置：落脚处可替换（草/流体等）或放空气 → 直接覆盖；坚固块跳过
            if (!placingAir && !current.canBeReplaced()) {
                continue;
            }
            changes.add(new BlockChange(pos.immutable(), current, state));
        }

        // Nothing has been written to the world before this call, so every before-state in the
        // list is the state read in the loop above.
        commit(player, "god-mode.operation.place_blocks", changes);
    }

    /** 校验载入状态与高度并读取原方块；越高/未载入返回 null。 */
    static BlockState readableState(ServerPlayer player, BlockPos pos) {
        if (!player.level().isLoaded(pos)) {
            return null;    // 跳过未载入，别顺带把区块硬载出来
        }
        // Both height bounds are inclusive, so getMaxY itself is still accepted; every edit path
        // in this class reads through this method, and a null result means that position is
        // skipped rather than the edit failing.
        if (pos.getY() < player.level().getMinY() || pos.getY() > player.level().getMaxY()) {
            return null;
        }
        return player.level().getBlockState(pos);
    }

    /** 应用 changes（非空时）并记入操作历史（合并进开启组）。 */
    private static void commit(ServerPlayer player, String nameKey, List<BlockChange> changes) {
        // An empty list leaves both the world and the history untouched, so a no-op edit adds no
        // undo entry.
        if (changes.isEmpty()) {
            return;
        }
        // The world is changed first and then the same list is added to the history, so the stored
        // before-states are exactly those read by the caller.
        EditOperation.apply(player.level(), changes, false);
        // The name key is translated on the server into a plain string that is kept with the
        // history entry and later shown in undo and redo messages through op.name().
        HistoryManager.session(player.getUUID()).extendOpenGroup(Component.translatable(nameKey).getString(), changes);
    }

    /** 供地形笔复用：应用 changes（非空时）并记入操作历史。 */
    static void commitTerrain(ServerPlayer player, String nameKey, List<BlockChange> changes) {
        // Same behaviour as commit, reachable from other classes in this package.
        commit(player, nameKey, changes);
    }

    /** 框选区域编辑：填充 / 替换 / 清空 / 移动 / 旋转。区域上限 2^17 以内防滥用。 */
    public static void handleSelectionEditC2S(GodModePayloads.SelectionEditC2S payload, ServerPlayNetworking.Context context) {
        ServerPlayer player = context.player();
        if (!isActive(player)) {
            return;
        }
        // Only the mode is checked here; the volume and operation checks run on the server thread
        // in applySelectionEdit.
        player.level().getServer().execute(() -> applySelectionEdit(player, payload));
    }

    private static void applySelectionEdit(ServerPlayer player, GodModePayloads.SelectionEditC2S payload) {
        if (!isActive(player)) {
            return;    // 排队期间可能已退出
        }
        BlockPos min = payload.min();
        BlockPos max = payload.max();
        // max is exclusive on every axis, so the volume is a product of differences; for example
        // min (0,0,0) and max (64,32,64) gives 131072, exactly 1 << 17 and accepted, while one
        // more layer on any axis is rejected. Casting the first factor makes the whole product
        // long, so it cannot overflow int.
        long volume = (long) (max.getX() - min.getX())
                * (max.getY() - min.getY())
                * (max.getZ() - min.getZ());
        if (volume <= 0 || volume > 1 << 17) {    // >2^17 拒绝防滥用
            return;
        }
        // Each case receives the already checked bounds; MOVE and ROTATE also read newMin and the
        // rotation fields from the payload.
        switch (payload.op()) {
            case FILL -> applyRegionFill(player, payload, false);
            case REPLACE -> applyRegionFill(player, payload, true);
            case CLEAR -> applyRegionClear(player, min, max);
            case MOVE -> applyMove(player, payload);
            case ROTATE -> applyRotate(player, payload);
            default -> { }    // 其余操作不写块
        }
    }

    private static void applyRegionFill(ServerPlayer player, GodModePayloads.SelectionEditC2S payload, boolean replaceMode) {
        // A null target means there is nothing to fill with, so no change is recorded.
        BlockState target = payload.target();
        if (target == null) {
            return;
        }
        List<BlockChange> changes = new ArrayList<>();
        // betweenClosed includes both ends, so max is pulled back by one to match the exclusive
        // bound; it also reuses one mutable position, which is why each stored entry uses
        // pos.immutable().
        for (BlockPos pos : BlockPos.betweenClosed(payload.min(), payload.max().offset(-1, -1, -1))) {
            BlockState current = readableState(player, pos);
            if (current == null || current == target) {
                continue;
            }
            // 替换：有东西才换；填充：只填可替换处
            if (replaceMode ? current.isAir() : !current.canBeReplaced()) {
                continue;
            }
            changes.add(new BlockChange(pos.immutable(), current, target));
        }
        commit(player, replaceMode ? "god-mode.operation.replace" : "god-mode.operation.fill", changes);
    }

    private static void applyRegionClear(ServerPlayer player, BlockPos min, BlockPos max) {
        BlockState air = Blocks.AIR.defaultBlockState();
        List<BlockChange> changes = new ArrayList<>();
        for (BlockPos pos : BlockPos.betweenClosed(min, max.offset(-1, -1, -1))) {
            BlockState current = readableState(player, pos);
            // Air positions add nothing, so clearing an empty box commits no history entry.
            if (current == null || current.isAir()) {
                continue;
            }
            changes.add(new BlockChange(pos.immutable(), current, air));
        }
        commit(player, "god-mode.operation.clear", changes);
    }

    /**
     * 移动：把包围盒内的非空气块沿 (newMin-min) 平移，原位留空气。与目标重叠时先全部读取，
     * 再按坐标合并写（以写入为终态）。
     */
    private static void applyMove(ServerPlayer player, GodModePayloads.SelectionEditC2S payload) {
        BlockPos min = payload.min();
        BlockPos max = payload.max();
        BlockPos newMin = payload.newMin();
        List<BlockChange> changes = new ArrayList<>();
        List<BlockChange> writes = new ArrayList<>();
        // All sources are read before anything is written, and each pairs a clear at the source
        // with a write at the same offset from newMin. Example: blocks at x=0 and x=1 moved to
        // newMin x=1 give clears at 0 and 1 and writes at 1 and 2; the merge keeps the clear at 0
        // and the writes at 1 and 2, so x=1 ends up holding the block from x=0.
        for (BlockPos pos : BlockPos.betweenClosed(min, max.offset(-1, -1, -1))) {
            BlockState current = readableState(player, pos);
            if (current == null || current.isAir()) {
                continue;
            }
            int dx = pos.getX() - min.getX();
            int dy = pos.getY() - min.getY();
            int dz = pos.getZ() - min.getZ();
            BlockPos dest = new BlockPos(newMin.getX() + dx, newMin.getY() + dy, newMin.getZ() + dz);
            BlockState destState = readableState(player, dest);
            if (destState == null) {
                continue;    // 目标不可读：该块不搬（免挖掉却不补回）
            }
            if (destState == current) {
                // 目标已是同一状态：异地时仍清空原位，并为目标位记一条写入，免其作为源被清空后丢块
                if (!dest.equals(pos)) {
                    changes.add(new BlockChange(pos.immutable(), current, Blocks.AIR.defaultBlockState()));
                    writes.add(new BlockChange(dest.immutable(), destState, current));
                }
                continue;
            }
            changes.add(new BlockChange(pos.immutable(), current, Blocks.AIR.defaultBlockState()));
            writes.add(new BlockChange(dest.immutable(), destState, current));
        }
        // 先清后写，同坐标以写入为终态：按 pos 压缩，写入胜出
        Map<BlockPos, BlockChange> merged = new LinkedHashMap<>();
        for (BlockChange c : changes) {
            merged.put(c.pos(), c);    // 清空原位
        }
        for (BlockChange w : writes) {
            merged.put(w.pos(), w);    // 写入覆盖同坐标的清空（原位≠目标位时两条并存）
        }
        // One commit makes the whole move a single edit in the history.
        commit(player, "god-mode.operation.move", new ArrayList<>(merged.values()));
    }

    /**
     * 旋转：把区域内的非空气块绕某轴转 90°（含方块自身朝向）。cornerPivot 时绕 pivot 点转，
     * 否则转进自 newMin 起的新包围盒。目标不可读的块跳过。
     */
    private static void applyRotate(ServerPlayer player, GodModePayloads.SelectionEditC2S payload) {
        BlockPos min = payload.min();
        BlockPos max = payload.max();
        BlockPos newMin = payload.newMin();
        net.minecraft.world.level.block.Rotation rotation = payload.rotation();
        // Any rotation other than CLOCKWISE_90 takes the counterclockwise branch in every helper
        // below.
        boolean cw = rotation == net.minecraft.world.level.block.Rotation.CLOCKWISE_90;

        List<BlockChange> changes = new ArrayList<>();
        // 写目标按坐标压缩，同坐标以写入为终态
        Map<BlockPos, BlockChange> writes = new LinkedHashMap<>();
        // Unlike applyMove, equal source and destination states are not special-cased: each
        // readable non-air block yields a clear at its source and a write at its destination, and
        // where both are the same position the write wins in the merge.
        for (BlockPos src : BlockPos.betweenClosed(min, max.offset(-1, -1, -1))) {
            BlockState current = readableState(player, src);
            if (current == null || current.isAir()) {
                continue;    // 空气不记
            }
            // With cornerPivot each block turns around the pivot point; otherwise the box is
            // remapped so that the turned box starts at newMin.
            BlockPos dest = payload.cornerPivot()
                    ? rotatePosAround(src, payload.pivot(), payload.rotateAxis(), rotation)
                    : boxRotateDest(src, min, max, newMin, payload.rotateAxis(), cw);
            // The block's own orientation is turned separately from its position; for example a
            // log along Y is set along Z for a turn about X and along X for a turn about Z, while
            // a turn about Y goes through the block's own rotate.
            BlockState rotated = rotateBlockState(current, payload.rotateAxis(), cw);
            BlockState destState = readableState(player, dest);
            if (destState == null) {
                continue;    // 目标不可读：该块不转不挖
            }
            changes.add(new BlockChange(src.immutable(), current, Blocks.AIR.defaultBlockState()));
            // Writes are keyed by destination, so if two sources map to one position, the source
            // visited later wins.
            writes.put(dest.immutable(), new BlockChange(dest.immutable(), destState, rotated));
        }
        Map<BlockPos, BlockChange> merged = new LinkedHashMap<>();
        for (BlockChange c : changes) {
            merged.put(c.pos(), c);
        }
        // putAll keeps the clear's slot for positions that are both source and destination while
        // replacing its value with the write.
        merged.putAll(writes);    // 写入终态覆盖清空（原位≠目标位时两条并存）
        commit(player, "god-mode.operation.rotate", new ArrayList<>(merged.values()));
    }

    /** 包围盒旋转：算 src 在自 newMin 起的新盒中的目标位（oldMax 不含）。 */
    private static BlockPos boxRotateDest(BlockPos src, BlockPos oldMin, BlockPos oldMax, BlockPos newMin, int axis, boolean cw) {
        // dx, dy, dz are offsets inside the old box and sx, sy, sz its highest offsets (size minus
        // one), so a reflected value such as sz - dz stays inside the new box. Example for a
        // clockwise Y turn of a box 3 wide in X and 2 in Z: sx is 2, sz is 1, and offset (2,0,0)
        // goes to newMin plus (1,0,2) in a box 2 wide in X and 3 in Z.
        int dx = src.getX() - oldMin.getX();
        int dy = src.getY() - oldMin.getY();
        int dz = src.getZ() - oldMin.getZ();
        int sx = oldMax.getX() - oldMin.getX() - 1;
        int sy = oldMax.getY() - oldMin.getY() - 1;
        int sz = oldMax.getZ() - oldMin.getZ() - 1;
        return switch (axis) {
        case 0 ->    // X 轴：在 Y-Z 平面内旋转
                newMin.offset(dx, cw ? dz : sz - dz, cw ? sy - dy : dy);
        case 1 ->    // Y 轴：在 X-Z 平面内旋转
                newMin.offset(cw ? sz - dz : dz, dy, cw ? dx : sx - dx);
        default ->    // Z 轴：在 X-Y 平面内旋转
                newMin.offset(cw ? sy - dy : dy, cw ? dx : sx - dx, dz);
        };
    }

    /** 按轴旋转方块状态：绕 Y 轴按 Rotation 转朝向，绕 X/Z 轴把 axis 属性映射到新方向。 */
    private static BlockState rotateBlockState(BlockState state, int axis, boolean cw) {
        // Only a turn about Y uses the block's own rotate; turns about X or Z change nothing but
        // the AXIS property, and cw plays no part there because swapping two axes is the same in
        // either direction.
        BlockState rotated = axis != 1 ? state : state.rotate(cw
                ? net.minecraft.world.level.block.Rotation.CLOCKWISE_90
                : net.minecraft.world.level.block.Rotation.COUNTERCLOCKWISE_90);
        if (axis == 1 || !rotated.hasProperty(net.minecraft.world.level.block.state.properties.BlockStateProperties.AXIS)) {
            return rotated;
        }
        net.minecraft.core.Direction.Axis old = state.getValue(net.minecraft.world.level.block.state.properties.BlockStateProperties.AXIS);
        // Axis 0 (X) swaps Y and Z and keeps X; any other axis reaching this point (Z) swaps X and
        // Y and keeps Z.
        net.minecraft.core.Direction.Axis mapped = switch (axis) {
            case 0 -> old == net.minecraft.core.Direction.Axis.Y ? net.minecraft.core.Direction.Axis.Z
                    : old == net.minecraft.core.Direction.Axis.Z ? net.minecraft.core.Direction.Axis.Y : old;
            default -> old == net.minecraft.core.Direction.Axis.X ? net.minecraft.core.Direction.Axis.Y
                    : old == net.minecraft.core.Direction.Axis.Y ? net.minecraft.core.Direction.Axis.X : old;
        };
        return rotated.setValue(net.minecraft.world.level.block.state.properties.BlockStateProperties.AXIS, mapped);
    }

    /** 点绕 pivot 沿轴旋转 90°。 */
    private static BlockPos rotatePosAround(BlockPos p, BlockPos pivot, int axis, net.minecraft.world.level.block.Rotation rotation) {
        // Offsets from the pivot are turned a quarter around the chosen axis with the pivot fixed;
        // for axis 1 clockwise, pivot plus (1,0,0) maps to pivot plus (0,0,1), and pivot plus
        // (0,0,1) maps to pivot plus (-1,0,0).
        int dx = p.getX() - pivot.getX();
        int dy = p.getY() - pivot.getY();
        int dz = p.getZ() - pivot.getZ();
        boolean cw = rotation == net.minecraft.world.level.block.Rotation.CLOCKWISE_90;
        // Axis values are 0 for X, 1 for Y and anything else for Z, as in boxRotateDest and
        // rotateBlockState.
        return switch (axis) {
        case 0 -> new BlockPos(pivot.getX() + dx,
                    pivot.getY() + (cw ? dz : -dz),
                    pivot.getZ() + (cw ? -dy : dy));
        case 1 -> new BlockPos(pivot.getX() + (cw ? -dz : dz),
                    pivot.getY() + dy,
                    pivot.getZ() + (cw ? dx : -dx));
        default -> new BlockPos(pivot.getX() + (cw ? -dy : dy),
                    pivot.getY() + (cw ? dx : -dx),
                    pivot.getZ() + dz);
        };
    }

    /** 形状库：列出名称 + 服务端世界 seed。 */
    public static void handleShapeListC2S(GodModePayloads.ShapeListC2S payload, ServerPlayNetworking.Context context) {
        ServerPlayer player = context.player();
        if (!isActive(player)) {
            return;
        }
        // The names and the seed are gathered on the server thread and sent back to the same
        // player in one payload.
        player.level().getServer().execute(() -> {
            List<String> names = ServerShapeManager.INSTANCE.listNames();
            ServerPlayNetworking.send(player, new GodModePayloads.ShapeListS2C(names, ServerShapeManager.worldSeed(player.level())));
        });
    }

    /** 形状库：加载某形状并下发；无数据或超限时回一个空形状。 */
    public static void handleShapeQueryC2S(GodModePayloads.ShapeQueryC2S payload, ServerPlayNetworking.Context context) {
        ServerPlayer player = context.player();
        if (!isActive(player)) {
            return;
        }
        player.level().getServer().execute(() -> {
            ServerShapeManager.ShapeData data = ServerShapeManager.INSTANCE.load(payload.name(), ServerShapeManager.blockLookup(player.level()));
            if (data == null) {
                // 无数据回一个空 ShapeDataS2C，免客户端卡在 loading
                ServerPlayNetworking.send(player, new GodModePayloads.ShapeDataS2C(payload.name(), 0, 0, 0, new long[0], 0, 0, 0));
                return;
            }
            // 足迹数超出上限则拒绝发送
            long[] positions = data.relativePositions();
            // The limit is the reply payload's own, checked here so an oversized shape produces a
            // logged error and an empty reply instead of an outgoing payload over that size.
            if (positions.length > GodModePayloads.ShapeDataS2C.MAX_POSITIONS) {
                LOGGER.error("形状 {} 足迹数 {} 超出上限，拒绝发送", data.name(), positions.length);
                ServerPlayNetworking.send(player, new GodModePayloads.ShapeDataS2C(payload.name(), 0, 0, 0, new long[0], 0, 0, 0));
                return;
            }
            ServerPlayNetworking.send(player, new GodModePayloads.ShapeDataS2C(
                    data.name(), data.sizeX(), data.sizeY(), data.sizeZ(),
                    positions, data.lowestOnY(), data.lowestOnX(), data.lowestOnZ()));
        });
    }

    /** 形状库：批量落位 + 记一条历史。 */
    public static void handlePlaceShapesC2S(GodModePayloads.PlaceShapesC2S payload, ServerPlayNetworking.Context context) {
        ServerPlayer player = context.player();
        if (!isActive(player)) {
            return;
        }
        // Name, emptiness and instance count are checked before queueing; the shape itself is
        // loaded later on the server thread, once per batch.
        if (!ServerShapeManager.isValidName(payload.name()) || payload.instances().isEmpty() || payload.instances().size() > GodModePayloads.PlaceShapesC2S.MAX_INSTANCES) {
            return;
        }
        player.level().getServer().execute(() -> applyPlaceShapes(player, payload));
    }

    private static void applyPlaceShapes(ServerPlayer player, GodModePayloads.PlaceShapesC2S payload) {
        if (!isActive(player)) {
            return;
        }
        // The shape is loaded once and reused for every instance in the batch.
        ServerShapeManager.ShapeData data = ServerShapeManager.INSTANCE.load(payload.name(), ServerShapeManager.blockLookup(player.level()));
        // A missing shape, or one with no positions, commits nothing.
        if (data == null || data.relativePositions().length == 0) {
            return;
        }
        List<BlockChange> changes = new ArrayList<>();
        // 多个实例落在同一坐标时按 BlockPos 合并，后者覆盖前者；commit 前世界未改动，故初态均为原状态
        Map<BlockPos, BlockChange> merged = new LinkedHashMap<>();
        for (GodModePayloads.PlaceShapesC2S.ShapeInstance inst : payload.instances()) {
            // minPos is a packed long giving the instance's min corner in the world, and each rot
            // value is a count of quarter turns about that axis.
            BlockPos min = BlockPos.of(inst.minPos());
            placeShapeInstance(player, data, min, inst.rotY(), inst.rotX(), inst.rotZ(), merged);
        }
        changes.addAll(merged.values());
        commit(player, "god-mode.operation.place_shapes", changes);    // 一次批 = 一条历史记录
    }

    /**
     * 把一个形状实例记到 {@code merged}（按 BlockPos 合并，同坐标取最后一条）。
     */
    private static void placeShapeInstance(ServerPlayer player,
                                        ServerShapeManager.ShapeData data,
                                        BlockPos min,
                                        int rotY, int rotX, int rotZ,
                                        Map<BlockPos, BlockChange> merged) {
        long[] positions = data.relativePositions();
        BlockState[] states = data.states();
        // relativePositions and states are parallel arrays: entry i of each describes the same
        // block.
        for (int i = 0; i < positions.length; i++) {
            BlockPos rel = BlockPos.of(positions[i]);
            BlockPos rotated = rotateRelative(rel, data, rotY, rotX, rotZ);
            BlockPos world = min.offset(rotated);
            BlockState rotatedState = rotateShapeBlockState(states[i], rotY, rotX, rotZ);
            BlockState current = readableState(player, world);
            // Air entries in the shape are never written, so a shape does not remove what is
            // already there; identical states and unreadable positions are skipped too.
            if (current == null || current == rotatedState || rotatedState.isAir()) {
                continue;    // 空气不记
            }
            merged.put(world.immutable(), new BlockChange(world.immutable(), current, rotatedState));
        }
    }

    /** 按三轴顺序（Y→X→Z）旋转相对坐标。 */
    private static BlockPos rotateRelative(BlockPos rel, ServerShapeManager.ShapeData data, int rotY, int rotX, int rotZ) {
        int x = rel.getX();
        int y = rel.getY();
        int z = rel.getZ();
        // Tracks dims per-axis as they swap with each rotation
        int sx = data.sizeX() - 1;
        int sy = data.sizeY() - 1;
        int sz = data.sizeZ() - 1;
        // A count of zero or less leaves that axis unturned; each loop pass is one quarter turn.
        for (int i = 0; i < rotY; i++) {
            int nz = x;
            x = sz - z;
            z = nz;
            int t = sx;
            sx = sz;
            sz = t;
        }
        for (int i = 0; i < rotX; i++) {
            int nz = sy - y;
            y = z;
            z = nz;
            int t = sy;
            sy = sz;
            sz = t;
        }
        for (int i = 0; i < rotZ; i++) {
            int nx = sy - y;
            y = x;
            x = nx;
            int t = sx;
            sx = sy;
            sy = t;
        }
        return new BlockPos(x, y, z);
    }

    /** 形状方块朝向旋转：与 rotateRelative 同序（Y→X→Z）。 */
    private static BlockState rotateShapeBlockState(BlockState state, int rotY, int rotX, int rotZ) {
        BlockState s = state;
        // Turns are applied in the same Y, X, Z order as rotateRelative, each step counted as one
        // clockwise turn.
        s = rotateBlockStateTimes(s, rotY, 1);    // rotY about Y
        s = rotateBlockStateTimes(s, rotX, 0);    // rotX about X
        s = rotateBlockStateTimes(s, rotZ, 2);    // rotZ about Z
        return s;
    }

    /**
     * Repeats rotateBlockState with cw true; a times of zero or less returns the state unchanged.
     */
    private static BlockState rotateBlockStateTimes(BlockState state, int times, int axis) {
        BlockState s = state;
        for (int i = 0; i < times; i++) {
            s = rotateBlockState(s, axis, true);
        }
        return s;
    }

    /** 撤销/重做：弹栈并应用到世界。 */
    public static void handleUndoRedoC2S(GodModePayloads.UndoRedoC2S payload, ServerPlayNetworking.Context context) {
        ServerPlayer player = context.player();
        if (!isActive(player)) {
            return;
        }
        player.level().getServer().execute(() -> {
            // This is the same per-player history that commit extends.
            EditSession session = HistoryManager.session(player.getUUID());
            boolean undo = payload.action() == GodModePayloads.UndoRedoAction.UNDO;
            // An empty stack ends the request silently, with no message to the player.
            if (undo ? !session.canUndo() : !session.canRedo()) {
                return;
            }
            // The operation is popped before it is applied, and applyToWorld receives the undo
            // flag to choose the direction.
            EditOperation op = undo ? session.popUndo() : session.popRedo();
            EditOperation.applyToWorld(op, player.level(), undo);
            // 逐块通知客户端刷新；生物群系操作不改方块，跳过
            if (!(op instanceof BiomeOperation)) {
                for (BlockChange c : op.changes()) {
                    player.level().getChunkSource().blockChanged(c.pos());
                }
            }
            player.sendSystemMessage(Component.translatable(undo ? "god-mode.undo" : "god-mode.redo", op.name()));
        });
    }

    /**
     * 刷生物群系：校验数量后在主线程改写各 quart 的群系，只记真有变化的条目，并记入操作历史。
     */
    public static void handleSetBiomeC2S(GodModePayloads.SetBiomeC2S payload, ServerPlayNetworking.Context context) {
        ServerPlayer player = context.player();
        if (!isActive(player)) {
            return;
        }
        // Each entry is a packed block position naming the biome cell that contains it.
        List<Long> quarts = payload.quarts();
        if (quarts.isEmpty() || quarts.size() > GodModePayloads.SetBiomeC2S.MAX_QUARTS) {
            return;    // 恶意/损坏：超量或空静默丢弃
        }
        player.level().getServer().execute(() -> applyBiomes(player, payload.biomeId(), payload.reset(), quarts));
    }

    /** {@link #handleSetBiomeC2S} 的主线程执行体。 */
    private static void applyBiomes(ServerPlayer player, String biomeId, boolean reset, List<Long> quarts) {
        if (!isActive(player)) {
            return;
        }
        ServerLevel level = player.level();
        // target stays null in reset mode, where each cell's generated biome is used instead.
        net.minecraft.core.Holder<Biome> target = null;
        if (!reset) {
            var id = net.minecraft.resources.Identifier.tryParse(biomeId);
            if (id == null) {
                return;
            }
            // An id that parses but is not registered in this world ends the request before
            // anything changes.
            target = level.registryAccess().lookupOrThrow(net.minecraft.core.registries.Registries.BIOME).get(id).orElse(null);
            if (target == null) {
                return;    // 群系不在本世界注册表：跳过
            }
        }
        // 重置时目标取世界生成器在同 quart 的原生群系
        net.minecraft.world.level.biome.BiomeResolver resetResolver = null;
        if (reset) {
            // An uncached resolver built from the generator's biome source and this level's random
            // state gives the biome the generator would place at a cell.
            resetResolver = level.getChunkSource().getGenerator().getBiomeSource()
                    .createUncachedResolver(level.getChunkSource().randomState());
        }

        List<BiomeChange> changes = new ArrayList<>(quarts.size());
        for (int i = 0; i < quarts.size(); i++) {
            long packed = quarts.get(i);
            BlockPos pos = BlockPos.of(packed);
            if (!level.isLoaded(pos) || pos.getY() < level.getMinY() || pos.getY() > level.getMaxY()) {
                continue;    // 未载入/越高：不硬载、丢弃
            }
            // Chunk coordinates are block coordinates shifted by 4, and cell coordinates shifted
            // by 2 through QuartPos.fromBlock; for block x 37 the chunk x is 2 and the cell x is
            // 9.
            var before = level.getChunk(pos.getX() >> 4, pos.getZ() >> 4).getNoiseBiome(
                    net.minecraft.core.QuartPos.fromBlock(pos.getX()),
                    net.minecraft.core.QuartPos.fromBlock(pos.getY()),
                    net.minecraft.core.QuartPos.fromBlock(pos.getZ()));
            var after = reset
                    ? resetResolver.getNoiseBiome(net.minecraft.core.QuartPos.fromBlock(pos.getX()),
                            net.minecraft.core.QuartPos.fromBlock(pos.getY()),
                            net.minecraft.core.QuartPos.fromBlock(pos.getZ()))
                    : target;
            // Holders are compared by identity, so a cell already holding the target records no
            // change.
            if (before == after) {
                continue;    // 无变化：不记录
            }
            changes.add(new BiomeChange(packed, before, after));
        }
        if (changes.isEmpty()) {
            return;
        }
        // A BiomeOperation made for this call writes the cells, then the same list extends the
        // open biome group, mirroring what commit does for blocks.
        new BiomeOperation(Component.translatable(reset ? "god-mode.operation.biome_reset"
                : "god-mode.operation.biome_replace").getString(), changes)
                .applyBiomes(level, false);
        HistoryManager.session(player.getUUID()).extendOpenBiomeGroup(
                Component.translatable(reset ? "god-mode.operation.biome_reset" : "god-mode.operation.biome_replace").getString(),
                changes);
    }

    /** 在途剪贴粘贴缓冲（按玩家）：凑齐分块后一次 commit。 */
    private static final Map<UUID, PasteBuffer> PASTE_BUFFERS = new HashMap<>();

    private static final class PasteBuffer {
        /**
         * totalBytes is the clipboard volume, one byte per voxel, and is used to detect both a
         * size change and completion.
         */
        final int totalBytes;
        final byte[] data;

        PasteBuffer(int totalBytes) {
            this.totalBytes = totalBytes;
            this.data = new byte[totalBytes];
        }
    }

    /** 剪贴粘贴：校验→累积分块→齐后应用。 */
    public static void handleSelectionClipboardC2S(GodModePayloads.SelectionClipboardC2S payload,
                                                ServerPlayNetworking.Context context) {
        ServerPlayer player = context.player();
        if (!isActive(player)) {
            return;
        }
        player.level().getServer().execute(() -> applySelectionClipboard(player, payload));
    }

    private static void applySelectionClipboard(ServerPlayer player, GodModePayloads.SelectionClipboardC2S payload) {
        if (!isActive(player)) {
            return;
        }
        // Each packet repeats the full size, so every chunk is checked on its own, and an invalid
        // chunk drops the player's partly received buffer.
        int sizeX = payload.sizeX();
        int sizeY = payload.sizeY();
        int sizeZ = payload.sizeZ();
        long volume = (long) sizeX * sizeY * sizeZ;
        if (volume <= 0 || volume > GodModePayloads.SelectionClipboardC2S.MAX_VOLUME) {
            PASTE_BUFFERS.remove(player.getUUID());
            return;
        }
        byte[] chunk = payload.voxelData();
        if (chunk.length == 0 || chunk.length > GodModePayloads.SelectionClipboardC2S.MAX_CHUNK_BYTES) {
            PASTE_BUFFERS.remove(player.getUUID());
            return;
        }

        PasteBuffer buffer = PASTE_BUFFERS.get(player.getUUID());
        // A chunk that announces a different volume starts a new buffer and discards the bytes
        // received so far.
        if (buffer != null && buffer.totalBytes != volume) {
            PASTE_BUFFERS.remove(player.getUUID());
            buffer = null;
        }
        if (buffer == null) {
            buffer = new PasteBuffer((int) volume);
            PASTE_BUFFERS.put(player.getUUID(), buffer);
        }
        int offset = payload.voxelOffset();
        if (offset < 0 || offset + chunk.length > buffer.totalBytes) {
            PASTE_BUFFERS.remove(player.getUUID());
            return;
        }
        System.arraycopy(chunk, 0, buffer.data, offset, chunk.length);
        // Completion is judged by where the chunk just written ends, not by a count of bytes
        // received, so the chunk ending at totalBytes must arrive last. Example: a 10 by 10 by 10
        // paste has 1000 bytes; chunks at offset 0 with 600 bytes and offset 600 with 400 bytes
        // apply on the second, since 600 + 400 is 1000.
        if (offset + chunk.length < buffer.totalBytes) {
            return;    // 未收全，等下一块
        }
        PASTE_BUFFERS.remove(player.getUUID());    // 收全：移除在途缓冲，继续应用

        // Palette ids are resolved only after the buffer is complete; an unknown id abandons the
        // whole paste, and because the buffer is already removed, the client must resend from the
        // start.
        BlockState[] palette = new BlockState[payload.paletteIds().length];
        for (int i = 0; i < palette.length; i++) {
            BlockState state = net.minecraft.world.level.block.Block.BLOCK_STATE_REGISTRY
                    .byId(payload.paletteIds()[i]);
            if (state == null) {
                return;    // 未知 palette id：整次拒绝别半写
            }
            palette[i] = state;
        }
        ServerLevel level = player.level();
        BlockPos destMin = payload.destMin();
        List<BlockChange> changes = new ArrayList<>();
        int index = 0;
        // The data runs with x fastest, then z, then y, one palette index per byte read as
        // unsigned 0 to 255; index advances in the for header, so skipped positions still consume
        // their byte and later voxels stay aligned.
        for (int y = 0; y < sizeY; y++) {
            for (int z = 0; z < sizeZ; z++) {
                for (int x = 0; x < sizeX; x++, index++) {
                    BlockPos pos = destMin.offset(x, y, z);
                    BlockState current = readableState(player, pos);
                    if (current == null) {
                        continue;    // 越高/未载入：跳过（不硬载）
                    }
                    int paletteIndex = buffer.data[index] & 0xFF;
                    if (paletteIndex >= palette.length) {
                        return;    // 越界 palette 条目：拒绝整次导入别半写
                    }
                    BlockState target = palette[paletteIndex];
                    if (current == target) {
                        continue;    // 无变化：不记录
                    }
                    changes.add(new BlockChange(pos.immutable(), current, target));
                }
            }
        }
        // 应用并记进历史（可撤销/重做）
        commit(player, "god-mode.operation.paste", changes);
    }

    /**
     * Must run once at startup; TerrainService is set up first, then each client-to-server payload
     * type is bound to its handler.
     */
    public static void initialize() {
        TerrainService.initialize();
        ServerPlayNetworking.registerGlobalReceiver(GodModePayloads.ToggleC2S.TYPE, GodModeService::handleToggleC2S);
        ServerPlayNetworking.registerGlobalReceiver(GodModePayloads.PlaceBlocksC2S.TYPE, GodModeService::handlePlaceBlocksC2S);
        ServerPlayNetworking.registerGlobalReceiver(GodModePayloads.StrokeC2S.TYPE, GodModeService::handleStrokeC2S);
        ServerPlayNetworking.registerGlobalReceiver(GodModePayloads.UndoRedoC2S.TYPE, GodModeService::handleUndoRedoC2S);
        ServerPlayNetworking.registerGlobalReceiver(GodModePayloads.SelectionEditC2S.TYPE, GodModeService::handleSelectionEditC2S);
        ServerPlayNetworking.registerGlobalReceiver(GodModePayloads.ShapeListC2S.TYPE, GodModeService::handleShapeListC2S);
        ServerPlayNetworking.registerGlobalReceiver(GodModePayloads.ShapeQueryC2S.TYPE, GodModeService::handleShapeQueryC2S);
        ServerPlayNetworking.registerGlobalReceiver(GodModePayloads.PlaceShapesC2S.TYPE, GodModeService::handlePlaceShapesC2S);
        ServerPlayNetworking.registerGlobalReceiver(GodModePayloads.SetBiomeC2S.TYPE, GodModeService::handleSetBiomeC2S);
        ServerPlayNetworking.registerGlobalReceiver(GodModePayloads.SelectionClipboardC2S.TYPE, GodModeService::handleSelectionClipboardC2S);
        // 断线清状态：退出上帝模式恢复原游戏模式，并清操作历史与在途粘贴缓冲
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            // History and any paste buffer are dropped for every disconnecting player, not only
            // those in god mode.
            ServerPlayer p = handler.player;
            if (isActive(p)) {
                disable(p);
            }
            HistoryManager.remove(p.getUUID());
            PASTE_BUFFERS.remove(p.getUUID());
        });
    }
}
