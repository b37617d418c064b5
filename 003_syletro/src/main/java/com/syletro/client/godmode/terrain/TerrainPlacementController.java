/*
 * Turns a held mouse button into a stream of terrain edit packets. onMouseDown starts a stroke,
 * sends a start marker and edits once. tick edits again only when the brush's hit block or face
 * changes. onMouseUp sends the end marker, ends the stroke in BrushState and drops the SMOOTH
 * maps. Each edit scans a grid in the brush's u/v plane, weights each cell by the shape, finds
 * each column's surface along the snapped normal, and turns the weights into per-column deltas
 * sent in TerrainEditC2S batches. The edited-column set and the three SMOOTH maps carry state
 * between edits of one stroke.
 */
package com.syletro.client.godmode.terrain;

import com.syletro.client.godmode.brush.BrushShape;
import com.syletro.client.godmode.render.BrushState;
import com.syletro.client.godmode.session.GodModeSession;
import com.syletro.godmode.core.net.GodModePayloads;

import it.unimi.dsi.fastutil.longs.Long2FloatOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * 地形编辑的客户端输入控制器。长按左键驱动连续地形编辑：每当笔刷命中的方块或面发生变化，
 * 就对形状覆盖的每列在 {@link TerrainState#range()} 范围内取样地表，按形状权重算出每列高度变化量
 * （RAISE/LOWER/SMOOTH/RESET），以 TerrainEditC2S 发给 server。
 * <ul>
 *   <li>同一笔画内已编辑过的列不会再次编辑（{@code editedColumns}；SMOOTH 除外）。</li>
 *   <li>SMOOTH 在整个笔画内维护每列的目标高度，逐次向邻域模糊值与区域均值靠拢。</li>
 *   <li>升降过的方块记录到 {@link BrushState} 的笔画方块集合，取样时按空气处理。</li>
 * </ul>
 */
public final class TerrainPlacementController {

    public static final TerrainPlacementController INSTANCE = new TerrainPlacementController();

    /**
     * Returned by columnHeight when neither direction finds a surface within range. SMOOTH skips
     * cells carrying it.
     */
    private static final int NO_HEIGHT = Integer.MIN_VALUE;

    /** 平滑牵引强度。 */
    private static final float SMOOTH_PULL = 0.30f;

    /**
     * True only between onMouseDown and onMouseUp, and tick does nothing while it is false.
     */
    private boolean editing = false;
    /** hit BlockPos + face 编码值（0=NULL，1..6=Direction.ordinal()+1）。锁住防每 tick 重复施加。 */
    private long lastTriggerBlockLong;
    private int lastTriggerFaceKey;

    /**
     * 单笔画内已被编辑过的列（按 columnKey）。落在集合里的列在本笔画后续编辑中跳过（SMOOTH 除外）。
     */
    private final LongOpenHashSet editedColumns = new LongOpenHashSet();

    /** 每列平滑目标高度。 */
    private final Long2FloatOpenHashMap smoothHeights = new Long2FloatOpenHashMap();
    /**
     * Running sum of every delta already sent for each column during this stroke, so the next pass
     * can tell how far the column has moved.
     */
    private final Long2IntOpenHashMap smoothApplied = new Long2IntOpenHashMap();
    /**
     * Normal-axis coordinate of each column's surface when SMOOTH first reached it in this stroke.
     * Later deltas are measured from start plus applied.
     */
    private final Long2IntOpenHashMap smoothStart = new Long2IntOpenHashMap();

    private TerrainPlacementController() {
    }

    /**
     * Clearing the per-stroke collections here lets a new press edit columns that the previous
     * stroke already touched.
     */
    public void onMouseDown() {
        editing = true;
        editedColumns.clear();
        smoothHeights.clear();
        smoothApplied.clear();
        smoothStart.clear();
        // 记下当前 hit block / face 作为锁；无有效命中时用哨兵值，保证下一次有效命中必触发。
        BrushState brush = BrushState.INSTANCE;
        BlockPos hitBlock = brush.editHitBlockPos();
        if (brush.isEditValid() && hitBlock != null) {
            lastTriggerBlockLong = hitBlock.asLong();
            Direction hitFace = brush.editHitFace();
            lastTriggerFaceKey = hitFace == null ? 0 : hitFace.ordinal() + 1;
        } else {
            lastTriggerBlockLong = Long.MIN_VALUE;
            lastTriggerFaceKey = -1;
        }
        // Sent before the first edit, so this stroke's start packet goes out ahead of its first
        // TerrainEditC2S.
        ClientPlayNetworking.send(new GodModePayloads.StrokeC2S(true));
        editAtBrush();
    }

    /**
     * An invalid or missing hit returns without touching the lock. Moving back onto the same block
     * and face after hovering nothing therefore does not trigger a new edit.
     */
    public void tick() {
        if (!editing) {
            return;
        }
        BrushState brush = BrushState.INSTANCE;
        if (!brush.isEditValid()) {
            return;
        }
        BlockPos hitBlock = brush.editHitBlockPos();
        Direction hitFace = brush.editHitFace();
        if (hitBlock == null) {
            return;
        }
        // hit block / face 任一变化才触发区域编辑；笔刷静止时只触发一次。
        int faceKey = hitFace == null ? 0 : hitFace.ordinal() + 1;
        if (hitBlock.asLong() == lastTriggerBlockLong && faceKey == lastTriggerFaceKey) {
            return;
        }
        lastTriggerBlockLong = hitBlock.asLong();
        // faceKey is only 0..6 here, so the -1 set on mouse-down never matches it.
        lastTriggerFaceKey = faceKey;
        editAtBrush();
    }

    /**
     * Without an active stroke nothing is sent and only the SMOOTH maps are cleared. editedColumns
     * stays as it is until the next press.
     */
    public void onMouseUp() {
        if (editing) {
            ClientPlayNetworking.send(new GodModePayloads.StrokeC2S(false));
            BrushState.INSTANCE.endStroke();
        }
        editing = false;
        smoothHeights.clear();
        smoothApplied.clear();
        smoothStart.clear();
    }

    /**
     * Returns early unless god mode is active, a player and level exist, and the brush has a valid
     * hit, a center, a shape and a radius of at least one block.
     */
    private void editAtBrush() {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        if (!GodModeSession.get().isActive() || player == null || minecraft.level == null) {
            return;
        }
        TerrainState terrain = TerrainState.INSTANCE;
        BrushState brush = BrushState.INSTANCE;
        BrushShape shape = brush.shape();
        if (!brush.isEditValid() || brush.editCenter() == null || shape == null) {
            return;
        }
        BlockPos hitBlock = brush.editHitBlockPos();
        if (hitBlock == null) {
            return;
        }

        Vec3 normal = brush.editNormal();
        Vec3 uAxis = brush.editUAxis();
        Vec3 vAxis = brush.editVAxis();
        Vec3 center = brush.editCenter();
        // The radius is rounded up, so 2.3 becomes 3 and 0.2 becomes 1. Only a radius of zero or
        // less stops the edit.
        int radius = (int) Math.ceil(brush.radius());
        int range = terrain.range();
        float strength = brush.strength();
        if (radius <= 0) {
            return;
        }

        // The normal is snapped to the nearest axis direction. normalAxis is 0, 1 or 2 for X, Y
        // and Z, and columns run along that axis.
        Direction normalDir = Direction.getApproximateNearest(normal.x, normal.y, normal.z);
        int normalAxis = normalDir.getAxis().ordinal();
        boolean normalPositive = normalDir.getAxisDirection() == Direction.AxisDirection.POSITIVE;
        // 沿局部 u/v 网格扫描笔刷边界盒，每个候选点用 shape.sample 判定是否在形状内。
        // candidateCap 是安全上限，超过则本次不编辑。
        int uRange = (int) Math.ceil(Math.abs(uAxis.x) * radius + Math.abs(uAxis.y) * radius + Math.abs(uAxis.z) * radius);
        int vRange = (int) Math.ceil(Math.abs(vAxis.x) * radius + Math.abs(vAxis.y) * radius + Math.abs(vAxis.z) * radius);
        // For a u axis of (1,0,0) and radius 3, uRange is 3. A diagonal axis (0.707,0,0.707)
        // widens it to ceil(4.24) = 5. With both ranges at 3 the grid is 7 by 7, or 49 cells.
        int width = 2 * vRange + 1;
        int size = (2 * uRange + 1) * width;
        final int candidateCap = 65536;
        if (size > candidateCap) {
            return;
        }

        BlockPos refBlock = brush.editHitBlockPos();
        // The hit block's coordinate on the normal axis. Every anchor is moved onto this plane, so
        // all columns start level with the hit.
        int refCoord = normalAxis == 0 ? refBlock.getX() : normalAxis == 1 ? refBlock.getY() : refBlock.getZ();

        // These are parallel arrays indexed by grid cell. valid is set only for cells that lie
        // inside the shape, were not skipped and found a surface within range.
        long[] basePos = new long[size];
        float[] alphas = new float[size];
        int[] heights = new int[size];
        BlockPos[] anchors = new BlockPos[size];   // 已 snap 到 refBlock 法向面后的列锚点
        boolean[] valid = new boolean[size];
        boolean any = false;

        // 扫描笔刷边界盒（局部坐标）——覆盖所有可能被笔刷覆盖的格点。
        for (int du = -uRange; du <= uRange; du++) {
            for (int dv = -vRange; dv <= vRange; dv++) {
                // fu and fv place the cell in [-1, 1]. sample receives them in [0, 1] with v
                // flipped, so at radius 3 the cell du=3, dv=-3 samples (1, 1).
                float fu = (float) du / radius;
                float fv = (float) dv / radius;
                // 超出形状参数域 [-1, 1] 的点不采样。
                if (Math.abs(fu) > 1f || Math.abs(fv) > 1f) {
                    continue;
                }
                float alpha = shape.sample(fu * 0.5f + 0.5f, 1f - (fv * 0.5f + 0.5f));
                if (alpha <= 0f) {
                    continue; // 形状外——不在笔刷覆盖内
                }
                // 数组索引按 (du, dv) 网格位置分配。
                int index = (du + uRange) * width + (dv + vRange);
                // 锚点 = center 按 u/v 轴位移 (du, dv)，法向坐标 snap 到 refCoord。
                BlockPos anchor = anchorAt(center, uAxis, vAxis, du, dv, normalAxis, refCoord);
                if (terrain.op() != TerrainState.Op.SMOOTH && editedColumns.contains(columnKey(anchor, normalAxis))) {
                    continue; // 本笔画内已编辑过 → 不重复
                }
                BlockPos surface = sampleColumn(minecraft, anchor, normalDir, range);
                if (surface == null) {
                    continue; // range 内找不到地表 → 跳过
                }
                basePos[index] = surface.asLong();
                alphas[index] = alpha;
                // heights is read only by SMOOTH, where a NO_HEIGHT value makes it skip the cell.
                heights[index] = columnHeight(minecraft, anchor, normalDir, range);
                anchors[index] = anchor;
                valid[index] = true;
                any = true;
            }
        }
        if (!any) {
            return;
        }

        List<GodModePayloads.TerrainEditC2S.ColumnDelta> columns = new ArrayList<>();
        switch (terrain.op()) {
            case RAISE, LOWER -> {
                // For RAISE and LOWER, a strength of zero or below sends nothing at all, even
                // though the grid was already sampled.
                if (strength <= 0f) {
                    return;
                }
                int sign = terrain.op() == TerrainState.Op.RAISE ? +1 : -1;
                // 每列变化量：floor(strength × alpha)，至少 1。
                for (int i = 0; i < size; i++) {
                    if (!valid[i]) continue;
                    // With strength 4 and alpha 0.6 the delta is floor(2.4) = 2. Alpha 0.1 gives
                    // floor(0.4) = 0, which is raised to 1.
                    int h = Math.max((int) Math.floor(alphas[i] * strength), 1);
                    columns.add(new GodModePayloads.TerrainEditC2S.ColumnDelta(basePos[i], sign * h));
                    markEdited(anchors[i], BlockPos.of(basePos[i]), normalAxis, sign * h);
                }
            }
            case SMOOTH -> sendSmooth(columns, heights, basePos, anchors, valid, uRange, vRange, width, normalAxis, normalDir);
            // RESET does not call markEdited, so it adds no blocks to BrushState's stroke set.
            case RESET -> {
                // RESET 每列发 delta 0，并将该列记入本笔画已编辑集合。
                for (int i = 0; i < size; i++) {
                    if (!valid[i]) continue;
                    columns.add(new GodModePayloads.TerrainEditC2S.ColumnDelta(basePos[i], 0));
                    editedColumns.add(columnKey(anchors[i], normalAxis));
                }
            }
            default -> {
            }
        }
        if (columns.isEmpty()) {
            return;
        }
        // 每包最多 65536 列，超过则拆批发送。
        final int maxPerPacket = GodModePayloads.TerrainEditC2S.MAX_COLUMNS;
        // Each batch is copied into a new list rather than sent as a subList view. n columns
        // produce ceil(n / MAX_COLUMNS) packets, all carrying the same op, priority, axis and
        // range.
        for (int from = 0; from < columns.size(); from += maxPerPacket) {
            List<GodModePayloads.TerrainEditC2S.ColumnDelta> chunk = new ArrayList<>(
                    columns.subList(from, Math.min(from + maxPerPacket, columns.size())));
            ClientPlayNetworking.send(new GodModePayloads.TerrainEditC2S(
                    GodModePayloads.TerrainEditC2S.Op.valueOf(terrain.op().name()),
                    GodModePayloads.TerrainEditC2S.Priority.valueOf(terrain.priority().name()),
                    normalAxis, normalPositive,
                    chunk, range));
        }
    }

    /** SMOOTH：高度场模糊 + 向均值牵引，按目标高度与已施加量之差生成列变化量。 */
    private void sendSmooth(List<GodModePayloads.TerrainEditC2S.ColumnDelta> columns,
                            int[] heights,
                            long[] basePos,
                            BlockPos[] anchors,
                            boolean[] valid,
                            int uRange,
                            int vRange,
                            int width,
                            int normalAxis,
                            Direction normalDir) {
        // A 3x3 binomial kernel with weights 1/16, 2/16 and 4/16 that sum to 1. At grid edges or
        // beside invalid cells the missing weights are dropped and the result is divided by
        // weightSum.
        float[][] kernel = {{0.0625f, 0.125f, 0.0625f}, {0.125f, 0.25f, 0.125f}, {0.0625f, 0.125f, 0.0625f}};

        for (int i = 0; i < heights.length; i++) {
            if (!valid[i] || heights[i] == NO_HEIGHT) {
                continue;
            }
            long key = columnKey(anchors[i], normalAxis);
            // The first time a column appears in a stroke, its ideal and its start are both seeded
            // from the surface's normal coordinate. Later passes keep the evolving ideal.
            if (!smoothStart.containsKey(key)) {
                int absStart = absCoord(BlockPos.of(basePos[i]), normalAxis);
                smoothStart.put(key, absStart);
                smoothHeights.put(key, absStart);
            }
        }

        float sum = 0f;
        int count = 0;
        for (int i = 0; i < heights.length; i++) {
            if (!valid[i] || heights[i] == NO_HEIGHT) {
                continue;
            }
            sum += smoothHeights.get(columnKey(anchors[i], normalAxis));
            count++;
        }
        if (count == 0) {
            return;
        }
        // The mean of the current ideals of all usable cells in this pass. It is the level every
        // column is pulled toward.
        float mean = sum / count;
        // The blur reads the ideals as they were before this pass, not the ones it has just written.
        Long2FloatOpenHashMap before = new Long2FloatOpenHashMap(smoothHeights);

        for (int du = -uRange; du <= uRange; du++) {
            for (int dv = -vRange; dv <= vRange; dv++) {
                // 同 editAtBrush：按 (du, dv) 网格位置存取。
                int index = (du + uRange) * width + (dv + vRange);
                if (!valid[index] || heights[index] == NO_HEIGHT) {
                    continue;
                }
                long key = columnKey(anchors[index], normalAxis);
                float ideal = smoothHeights.get(key);
                float blurred = 0f;
                float weightSum = 0f;
                for (int ku = -1; ku <= 1; ku++) {
                    for (int kv = -1; kv <= 1; kv++) {
                        int nu = du + ku;
                        int nv = dv + kv;
                        if (Math.abs(nu) > uRange || Math.abs(nv) > vRange) {
                            continue;
                        }
                        int nIndex = (nu + uRange) * width + (nv + vRange);
                        if (!valid[nIndex] || heights[nIndex] == NO_HEIGHT) {
                            continue;
                        }
                        float weight = kernel[ku + 1][kv + 1];
                        blurred += weight * before.get(columnKey(anchors[nIndex], normalAxis));
                        weightSum += weight;
                    }
                }
                if (weightSum <= 0f) {
                    continue;
                }
                blurred /= weightSum;

                // This reduces to blurred + SMOOTH_PULL * (mean - ideal). For example, ideal 10,
                // blurred 8 and mean 6 give 8 + 0.3 * -4 = 6.8.
                ideal = ideal + (blurred - ideal) + SMOOTH_PULL * (mean - ideal);
                smoothHeights.put(key, ideal);

                // Rounding is half up, so 6.8 becomes 7. With start 10 and applied 0 the delta is
                // -3, sent from the surface at start + applied. applied then becomes -3, so the
                // next pass measures from 7.
                int target = (int) Math.floor(ideal + 0.5f);
                int applied = smoothApplied.get(key);
                int start = smoothStart.get(key);
                int delta = target - (start + applied);
                if (delta == 0) {
                    continue;
                }
                smoothApplied.put(key, applied + delta);
                BlockPos sendPos = withCoord(anchors[index], normalAxis, start + applied);
                columns.add(new GodModePayloads.TerrainEditC2S.ColumnDelta(sendPos.asLong(), delta));
                markEdited(anchors[index], sendPos, normalAxis, delta);
            }
        }
    }

    /** 标记已编辑列 + 把受影响的方块记入 BrushState 的笔画方块集合。 */
    private void markEdited(BlockPos anchor, BlockPos surface, int normalAxis, int delta) {
        // Adding the column here makes later RAISE, LOWER and RESET edits in the same stroke skip it.
        // SMOOTH passes do not skip it, so its ideal keeps building up.
        editedColumns.add(columnKey(anchor, normalAxis));
        BrushState brush = BrushState.INSTANCE;
        // A positive delta records the blocks at offsets 1..delta beyond the surface. A negative
        // delta records the surface and the blocks behind it, offsets 0..-delta-1. In both cases
        // the direction comes from the brush's current normal, not from the caller.
        if (delta > 0) {
            // 升格：记录表层之上新增的 delta 格
            Direction normalDir = Direction.getApproximateNearest(
                    brush.editNormal().x, brush.editNormal().y, brush.editNormal().z);
            for (int j = 1; j <= delta; j++) {
                brush.addStrokeBlock(surface.relative(normalDir, j));
            }
        } else if (delta < 0) {
            // 降格：记录从表层起向下被移除的 -delta 格
            Direction down = Direction.getApproximateNearest(
                    brush.editNormal().x, brush.editNormal().y, brush.editNormal().z).getOpposite();
            for (int j = 0; j < -delta; j++) {
                brush.addStrokeBlock(surface.relative(down, j));
            }
        }
    }

    /**
     * 第 (du, dv) 个笔刷覆盖列的锚点：{@code center} 所在格按 u 轴/v 轴方向位移 (du, dv)，
     * 并把 normalAxis 轴坐标 snap 到 refCoord（列锚点落到法向面）。
     */
    private static BlockPos anchorAt(Vec3 center, Vec3 uAxis, Vec3 vAxis, int du, int dv,
                                     int normalAxis, int refCoord) {
        // signum(uAxis.x)∈{-1,0,1}：轴向量在该坐标轴上的方向。
        int x = (int) Math.floor(center.x) + (int) Math.signum(uAxis.x) * du + (int) Math.signum(vAxis.x) * dv;
        int y = (int) Math.floor(center.y) + (int) Math.signum(uAxis.y) * du + (int) Math.signum(vAxis.y) * dv;
        int z = (int) Math.floor(center.z) + (int) Math.signum(uAxis.z) * du + (int) Math.signum(vAxis.z) * dv;
        // Only the sign of each axis component is used. A u axis of (0.6,0,0.8) at du=2 moves two
        // blocks on both x and z, and the normal-axis coordinate is then replaced by refCoord.
        return switch (normalAxis) {
            case 0 -> new BlockPos(refCoord, y, z);
            case 2 -> new BlockPos(x, y, refCoord);
            default -> new BlockPos(x, refCoord, z);
        };
    }

    /** 列地表：anchor 实心 → 沿法线向外走到最后一个实心；anchor 空 → 沿法线反向找下一个实心。null = range 内无地表。 */
    private static BlockPos sampleColumn(Minecraft minecraft, BlockPos anchor, Direction normalDir, int range) {
        // Solid anchor: the walk stops at the first air and returns the last solid block. With two
        // solid blocks above the anchor and then air, it returns anchor+2. Air anchor: it returns
        // the first solid block behind, or null after range steps.
        if (!isAirForStroke(minecraft, anchor)) {
            BlockPos top = anchor;
            BlockPos cursor = anchor;
            for (int k = 1; k <= range; k++) {
                cursor = cursor.relative(normalDir);
                if (isAirForStroke(minecraft, cursor)) {
                    break;
                }
                top = cursor;
            }
            return top;
        }
        BlockPos cursor = anchor;
        Direction down = normalDir.getOpposite();
        for (int k = 1; k <= range; k++) {
            cursor = cursor.relative(down);
            if (!isAirForStroke(minecraft, cursor)) {
                return cursor;
            }
        }
        return null;
    }

    /** 列高度：anchor 实心 → 沿法线第 k 格为空时返 k-1（全实心返 range）；anchor 空 → 反向第 k 格实心时返 -k；都找不到返 NO_HEIGHT。 */
    private static int columnHeight(Minecraft minecraft, BlockPos anchor, Direction normalDir, int range) {
        // Mirrors sampleColumn as a count. With a solid anchor and air at k=3 the result is 2,
        // while air three blocks behind an air anchor's solid gives -3.
        if (!isAirForStroke(minecraft, anchor)) {
            BlockPos cursor = anchor;
            for (int k = 1; k <= range; k++) {
                cursor = cursor.relative(normalDir);
                if (isAirForStroke(minecraft, cursor)) {
                    return k - 1;
                }
            }
            return range;
        }
        BlockPos cursor = anchor;
        Direction down = normalDir.getOpposite();
        for (int k = 1; k <= range; k++) {
            cursor = cursor.relative(down);
            if (!isAirForStroke(minecraft, cursor)) {
                return -k;
            }
        }
        return NO_HEIGHT;
    }

    private static boolean isAirForStroke(Minecraft minecraft, BlockPos pos) {
        BlockState state = minecraft.level.getBlockState(pos);
        // Positions recorded by markEdited count as air, so later samples in the same stroke
        // ignore blocks this stroke has already moved.
        return state.isAir() || BrushState.INSTANCE.isStrokeBlock(pos);
    }

    /** 取法线轴上的绝对坐标。 */
    private static int absCoord(BlockPos pos, int normalAxis) {
        return switch (normalAxis) {
            case 0 -> pos.getX();
            case 2 -> pos.getZ();
            default -> pos.getY();
        };
    }

    private static BlockPos withCoord(BlockPos anchor, int normalAxis, int coord) {
        // Keeps the anchor's two cross coordinates and puts coord on the normal axis. sendSmooth
        // uses it to address the column's current surface.
        return switch (normalAxis) {
            case 0 -> new BlockPos(coord, anchor.getY(), anchor.getZ());
            case 2 -> new BlockPos(anchor.getX(), anchor.getY(), coord);
            default -> new BlockPos(anchor.getX(), coord, anchor.getZ());
        };
    }

    private static long columnKey(BlockPos anchor, int normalAxis) {
        long a;
        long b;
        switch (normalAxis) {
            case 0 -> {
                a = anchor.getY();
                b = anchor.getZ();
            }
            case 2 -> {
                a = anchor.getX();
                b = anchor.getY();
            }
            default -> {
                a = anchor.getX();
                b = anchor.getZ();
            }
        }
        // The normal axis fills the top two bits, and the two cross coordinates take 30 bits each
        // after masking, so -1 becomes 0x3FFFFFFF. The axis bits keep keys for different normal
        // axes apart.
        return (((long) normalAxis & 0b11) << 62) | ((a & 0x3FFFFFFFL) << 30) | (b & 0x3FFFFFFFL);
    }
}
