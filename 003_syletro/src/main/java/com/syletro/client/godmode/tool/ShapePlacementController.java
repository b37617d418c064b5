/*
 * Stamps copies of a loaded shape along the brush surface during a drag stroke, placing at most
 * one shape per grid cell in each stroke. It follows the same press, tick and release flow as
 * block painting. Each placement walks the brush square, finds the surface block, and maps it to a
 * cell by floorDiv with the spacing. It skips cells already used in the stroke and seeds a random
 * source from the world seed and cell key to choose quarter-turn rotations and a normal offset.
 * anchorMin positions each rotated bounding box on the surface. The batch goes to the server in
 * one packet, and each instance's rotated footprint is recorded into the brush stroke.
 */
package com.syletro.client.godmode.tool;

import com.syletro.client.godmode.render.BrushState;
import com.syletro.client.godmode.selection.SelectionState;
import com.syletro.client.godmode.session.GodModeSession;
import com.syletro.godmode.core.net.GodModePayloads;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

/**
 * 形状放置。
 *
 * 放置语义：一次笔画中，每个表面网格格子只放一个形状。
 * - 平面两轴上，旋转后包围盒的中心对准表面方块。
 * - 法线轴上，以包围盒的最小面（法线为负向时为最大面）贴住表面方块。
 * - 启用偏移时沿法线轴随机偏移。
 *
 * 格子坐标 = 表面方块沿 u/v 轴对应的世界坐标 floorDiv spacing。
 *
 * 每个格子的随机旋转（按 90° 步进）与偏移由世界种子和格子坐标决定。
 */
public final class ShapePlacementController {
    /**
     * Single shared instance; the mouse handlers and tick share the fields below.
     */
    public static final ShapePlacementController INSTANCE = new ShapePlacementController();

    private boolean placing;
    /**
     * Last triggering block and face key, encoded as in the block controller: 0 means no face,
     * otherwise ordinal + 1.
     */
    private long lastTriggerBlockLong;
    private int lastTriggerFaceKey;

    /**
     * Packed cell keys already given a shape in the current stroke.
     */
    private final LongSet strokeCells = new LongOpenHashSet();

    /**
     * Mixed into every cell's random seed, so the same seed and cell always give the same rotation
     * and offset.
     */
    private long worldSeed;

    private static final float ROTATION_STEP = 90.0f;

    private ShapePlacementController() {
    }

    public long worldSeed() { return worldSeed; }
    public void setWorldSeed(long seed) { this.worldSeed = seed; }

    public void onMouseDown() {
        placing = true;
        // Cells from an earlier stroke must not block this one.
        strokeCells.clear();
        BrushState brush = BrushState.INSTANCE;
        BlockPos hitBlock = brush.editHitBlockPos();
        if (brush.isEditValid() && hitBlock != null) {
            lastTriggerBlockLong = hitBlock.asLong();
            Direction face = brush.editHitFace();
            lastTriggerFaceKey = face == null ? 0 : face.ordinal() + 1;
        } else {
            lastTriggerBlockLong = Long.MIN_VALUE;
            // -1 matches no real face key, so the first valid hit in tick always places.
            lastTriggerFaceKey = -1;
        }
        ClientPlayNetworking.send(new GodModePayloads.StrokeC2S(true));
        placeAtBrush();
    }

    public void tick() {
        if (!placing) return;
        if (SelectionState.INSTANCE.isSelectMode()) return;
        BrushState brush = BrushState.INSTANCE;
        if (!brush.isEditValid() || brush.editHitBlockPos() == null) return;

        BlockPos hitBlock = brush.editHitBlockPos();
        Direction hitFace = brush.editHitFace();
        int currentFaceKey = hitFace == null ? 0 : hitFace.ordinal() + 1;
        // A change of either block or face triggers a new placement, so moving inside one block
        // does not repeat the work.
        if (hitBlock.asLong() != lastTriggerBlockLong || currentFaceKey != lastTriggerFaceKey) {
            lastTriggerBlockLong = hitBlock.asLong();
            lastTriggerFaceKey = currentFaceKey;
            placeAtBrush();
        }
    }

    public void onMouseUp() {
        if (placing) {
            ClientPlayNetworking.send(new GodModePayloads.StrokeC2S(false));
            BrushState.INSTANCE.endStroke();
        }
        placing = false;
        // Clearing here as well leaves no cell keys behind between strokes.
        strokeCells.clear();
    }

    private void placeAtBrush() {
        Minecraft mc = Minecraft.getInstance();
        ShapePlacementSettings settings = ShapePlacementSettings.INSTANCE;
        if (!GodModeSession.get().isActive() || settings.shapeName() == null || !settings.isLoaded()) return;

        BrushState brush = BrushState.INSTANCE;
        if (!brush.isEditValid() || brush.editCenter() == null) return;

        Vec3 c = brush.editCenter();
        Vec3 n = brush.editNormal();
        Vec3 u = brush.editUAxis();
        Vec3 v = brush.editVAxis();
        float radius = brush.radius();
        float strength = brush.strength();
        if (strength <= 0f) return;

        int uHalf = (int) Math.ceil(Math.abs(u.x) * radius + Math.abs(u.y) * radius + Math.abs(u.z) * radius);
        int vHalf = (int) Math.ceil(Math.abs(v.x) * radius + Math.abs(v.y) * radius + Math.abs(v.z) * radius);

        // Used as a floorDiv divisor in gridCoord, so it must not be zero.
        int spacing = settings.spacing();

        List<GodModePayloads.PlaceShapesC2S.ShapeInstance> batch = new ArrayList<>();
        List<GodModePayloads.PlaceShapesC2S.ShapeInstance> placedThisFrame = new ArrayList<>();
        // Keyed by the packed rotation triple, so each rotation's bounds are computed once per
        // call.
        Map<Integer, RotatedBounds> boundsCache = new HashMap<>();

        outer:
        for (int du = -uHalf; du <= uHalf; du++) {
            for (int dv = -vHalf; dv <= vHalf; dv++) {
                float fu = du / radius;
                float fv = dv / radius;
                if (Math.abs(fu) > 1f || Math.abs(fv) > 1f) continue;
                // With no brush shape, alpha is 0 and nothing is placed.
                float alpha = (brush.shape() != null)
                        ? brush.shape().sample(fu * 0.5f + 0.5f, 1.0f - (fv * 0.5f + 0.5f)) : 0.0f;
                if (alpha <= 0.0f) continue;
                // Shapes need alpha * strength of at least 1; with strength 2, samples below alpha
                // 0.5 are skipped.
                if (alpha * strength < 1.0f) continue;

                BlockPos surface = surfaceBlock(c, n, u, v, du, dv);
                if (surface == null) continue;

                long gu = gridCoord(surface, u, spacing);
                long gv = gridCoord(surface, v, spacing);
                // Packs the low 32 bits of each grid coordinate; gu = -1 and gv = 2 give
                // 0xFFFFFFFF00000002.
                long cellKey = (gu & 0xFFFFFFFFL) << 32 | (gv & 0xFFFFFFFFL);
                // add returns false for a cell already used this stroke, so each cell gets one
                // shape.
                if (!strokeCells.add(cellKey)) continue;

                // Multiplication binds before xor, so the cell key is scaled before mixing. The
                // draws run Y, X, Z, then the offset inside anchorMin, and that order decides the
                // values.
                RandomSource rng = RandomSource.create(worldSeed ^ cellKey * 0x9E3779B97F4A7C15L ^ 0x60D3B05L);
                int rotY = snappedRotation(rng, settings.rotMinY(), settings.rotMaxY());
                int rotX = snappedRotation(rng, settings.rotMinX(), settings.rotMaxX());
                int rotZ = snappedRotation(rng, settings.rotMinZ(), settings.rotMaxZ());

                BlockPos min = anchorMin(settings, surface, n, rng, rotY, rotX, rotZ, boundsCache);
                if (min == null) continue;

                GodModePayloads.PlaceShapesC2S.ShapeInstance inst =
                        new GodModePayloads.PlaceShapesC2S.ShapeInstance(min.asLong(), rotY, rotX, rotZ);
                batch.add(inst);
                placedThisFrame.add(inst);
                // The cell that fills the batch is already marked; cells not yet visited stay free
                // for the next trigger.
                if (batch.size() >= GodModePayloads.PlaceShapesC2S.MAX_INSTANCES) break outer;
            }
        }

        if (batch.isEmpty()) return;
        ClientPlayNetworking.send(new GodModePayloads.PlaceShapesC2S(settings.shapeName(), batch));

        if (mc.level != null) {
            long[] positions = settings.footprint();
            int sx = settings.sizeX(), sy = settings.sizeY(), sz = settings.sizeZ();
            for (GodModePayloads.PlaceShapesC2S.ShapeInstance inst : placedThisFrame) {
                BlockPos min = BlockPos.of(inst.minPos());
                for (long rel : positions) {
                    int rx = BlockPos.getX(rel), ry = BlockPos.getY(rel), rz = BlockPos.getZ(rel);
                    // Footprint positions are rotated inside the unrotated box whose largest index
                    // is size - 1, exactly as RotatedBounds does.
                    int[] rot = rotatePoint(rx, ry, rz, sx - 1, sy - 1, sz - 1, inst.rotY(), inst.rotX(), inst.rotZ());
                    BlockPos world = min.offset(rot[0], rot[1], rot[2]);
                    if (world.getY() < mc.level.getMinY() || world.getY() > mc.level.getMaxY()) continue;
                    BrushState.INSTANCE.addStrokeBlock(world.immutable());
                }
            }
        }
    }

    /**
     * Draws rotations and the offset from the caller's random source in the same order as
     * placeAtBrush, using a fresh bounds cache; returns null whenever anchorMin does.
     */
    public GodModePayloads.PlaceShapesC2S.ShapeInstance instanceForSurface(ShapePlacementSettings settings,
                                                                            BlockPos surface, Vec3 n, RandomSource rng) {
        int rotY = snappedRotation(rng, settings.rotMinY(), settings.rotMaxY());
        int rotX = snappedRotation(rng, settings.rotMinX(), settings.rotMaxX());
        int rotZ = snappedRotation(rng, settings.rotMinZ(), settings.rotMaxZ());
        BlockPos min = anchorMin(settings, surface, n, rng, rotY, rotX, rotZ, new HashMap<>());
        if (min == null) return null;
        return new GodModePayloads.PlaceShapesC2S.ShapeInstance(min.asLong(), rotY, rotX, rotZ);
    }

    /**
     * 给定表面方块、法线和旋转，算出形状 AABB 起点。
     * 法线轴上取旋转后包围盒的最小值（法线为负向时取最大值），其余两轴取包围盒中心。
     */
    private static BlockPos anchorMin(ShapePlacementSettings settings, BlockPos surface, Vec3 n, RandomSource rng,
                                      int rotY, int rotX, int rotZ,
                                      Map<Integer, RotatedBounds> cache) {
        int normalAxis = normalAxis(n);
        // For a normal such as (0, -1, 0) the anchor is the box's maximum Y, so the shape's top
        // rests on the surface block and it extends downward.
        boolean normalOnMax = switch (normalAxis) {
            case 0 -> n.x < 0.0;
            case 1 -> n.y < 0.0;
            default -> n.z < 0.0;
        };
        // Each rotation is 0..3, so the key packs rotY into bits 4-5, rotX into bits 2-3 and rotZ
        // into bits 0-1: 1, 2, 3 gives 16 + 8 + 3 = 27, decoded back by the shifts and masks.
        RotatedBounds b = cache.computeIfAbsent(
                rotY << 4 | rotX << 2 | rotZ,
                key -> RotatedBounds.of(settings.footprint(),
                        settings.sizeX(), settings.sizeY(), settings.sizeZ(),
                        key >> 4, (key >> 2) & 3, key & 3));

        // 法线轴取 min/max，平面轴取 bbox 中心
        int anchorN = normalOnMax ? b.max(normalAxis) : b.min(normalAxis);
        // Subtracting places the rotated anchor point on the surface block: on the Y axis with
        // minY 0 and centre X 2, min becomes (surface.x - 2, surface.y, ...).
        BlockPos min = switch (normalAxis) {
            case 0 -> new BlockPos(surface.getX() - anchorN,
                    surface.getY() - b.center(1),
                    surface.getZ() - b.center(2));
            case 1 -> new BlockPos(surface.getX() - b.center(0),
                    surface.getY() - anchorN,
                    surface.getZ() - b.center(2));
            default -> new BlockPos(surface.getX() - b.center(0),
                    surface.getY() - b.center(1),
                    surface.getZ() - anchorN);
        };

        // Auto-align suppresses the random offset even when the offset is enabled; the offset draw
        // comes after the three rotation draws.
        if (!settings.isAutoAlign() && settings.isOffsetEnabled()) {
            float lo = offsetBound(settings, normalAxis, true);
            float hi = offsetBound(settings, normalAxis, false);
            int offN = Math.round(Mth.lerp(rng.nextFloat(), lo, hi));
            min = switch (normalAxis) {
                case 0 -> min.offset(offN, 0, 0);
                case 1 -> min.offset(0, offN, 0);
                default -> min.offset(0, 0, offN);
            };
        }
        return min;
    }

    /**
     * Bounding box of the rotated footprint in the shape's local coordinates.
     */
    private record RotatedBounds(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        static RotatedBounds of(long[] footprint, int sizeX, int sizeY, int sizeZ,
                                 int rotY, int rotX, int rotZ) {
            int mnX = Integer.MAX_VALUE, mnY = Integer.MAX_VALUE, mnZ = Integer.MAX_VALUE;
            int mxX = Integer.MIN_VALUE, mxY = Integer.MIN_VALUE, mxZ = Integer.MIN_VALUE;
            for (long rel : footprint) {
                int rx = BlockPos.getX(rel), ry = BlockPos.getY(rel), rz = BlockPos.getZ(rel);
                int[] r = rotatePoint(rx, ry, rz, sizeX - 1, sizeY - 1, sizeZ - 1, rotY, rotX, rotZ);
                if (r[0] < mnX) mnX = r[0];
                if (r[1] < mnY) mnY = r[1];
                if (r[2] < mnZ) mnZ = r[2];
                if (r[0] > mxX) mxX = r[0];
                if (r[1] > mxY) mxY = r[1];
                if (r[2] > mxZ) mxZ = r[2];
            }
            // An empty footprint yields a zero box, not the unset extremes.
            if (mnX == Integer.MAX_VALUE) return new RotatedBounds(0, 0, 0, 0, 0, 0);
            return new RotatedBounds(mnX, mnY, mnZ, mxX, mxY, mxZ);
        }
        int min(int a) { return switch (a) { case 0 -> minX; case 1 -> minY; default -> minZ; }; }
        int max(int a) { return switch (a) { case 0 -> maxX; case 1 -> maxY; default -> maxZ; }; }
        /**
         * Integer division truncates toward zero: min 0 and max 3 give centre 1.
         */
        int center(int a) { return (min(a) + max(a)) / 2; }
    }

    /**
     * Quarter turns run Y, then X, then Z, and each turn swaps the box extents so the next turn
     * uses the rotated box. For example, with sx = 3 and sz = 1, one Y turn maps (3, 0) to (1, 3)
     * and the extents become 1 and 3.
     */
    private static int[] rotatePoint(int x, int y, int z, int sx, int sy, int sz,
                                     int rotY, int rotX, int rotZ) {
        for (int i = 0; i < rotY; i++) {
            int nx = sz - z; z = x; x = nx;
            int ts = sx; sx = sz; sz = ts;
        }
        for (int i = 0; i < rotX; i++) {
            int nz = sy - y; y = z; z = nz;
            int ts = sy; sy = sz; sz = ts;
        }
        for (int i = 0; i < rotZ; i++) {
            int nx = sy - y; y = x; x = nx;
            int ts = sx; sx = sy; sy = ts;
        }
        return new int[]{x, y, z};
    }

    private static float offsetBound(ShapePlacementSettings s, int axis, boolean isMin) {
        return switch (axis) {
            case 0 -> isMin ? s.offsetMinX() : s.offsetMaxX();
            case 1 -> isMin ? s.offsetMinY() : s.offsetMaxY();
            default -> isMin ? s.offsetMinZ() : s.offsetMaxZ();
        };
    }

    /**
     * Reversed bounds are swapped, then the angle rounds to the nearest quarter turn and wraps
     * into 0..3: -90 gives -1, which becomes 3, and 360 gives 0.
     */
    private static int snappedRotation(RandomSource rng, float minDeg, float maxDeg) {
        float lo = Math.min(minDeg, maxDeg);
        float hi = Math.max(minDeg, maxDeg);
        float degrees = Mth.lerp(rng.nextFloat(), lo, hi);
        int step = Math.round(degrees / ROTATION_STEP) % 4;
        return (step % 4 + 4) % 4;
    }

    /**
     * Ties prefer Y and then X.
     */
    private static int normalAxis(Vec3 n) {
        double ax = Math.abs(n.x), ay = Math.abs(n.y), az = Math.abs(n.z);
        if (ay >= ax && ay >= az) return 1;
        if (ax >= az) return 0;
        return 2;
    }

    private static BlockPos surfaceBlock(Vec3 c, Vec3 n, Vec3 u, Vec3 v, int du, int dv) {
        int wX = (int) Math.floor(c.x) + (int) Math.signum(u.x) * du + (int) Math.signum(v.x) * dv;
        int wY = (int) Math.floor(c.y) + (int) Math.signum(u.y) * du + (int) Math.signum(v.y) * dv;
        int wZ = (int) Math.floor(c.z) + (int) Math.signum(u.z) * du + (int) Math.signum(v.z) * dv;
        // A normal pointing mostly negative on an axis lowers that coordinate by one, checked in
        // the order Y, X, Z; c.y = 64.0 with n = (0, -1, 0) gives wY = 63.
        if (n.y < -0.5) wY -= 1;
        else if (n.x < -0.5) wX -= 1;
        else if (n.z < -0.5) wZ -= 1;
        return new BlockPos(wX, wY, wZ);
    }

    /** 取轴对应的世界坐标后 floorDiv，负坐标也向下取整。 */
    private static long gridCoord(BlockPos pos, Vec3 axis, int spacing) {
        // Uses the first nonzero component in the order x, y, z; for u = (0, 0, 1) and spacing 4,
        // z = -1 falls in cell -1.
        long coord = axis.x != 0.0 ? pos.getX() : (axis.y != 0.0 ? pos.getY() : pos.getZ());
        return Math.floorDiv(coord, (long) spacing);
    }
}
