/*
 * Holds the brush settings and, once per tick, turns the mouse cursor into a world ray and finds
 * two brush frames on the first solid block that ray meets. update clears both frames, builds the
 * ray with cursorRay, walks it cell by cell in cast, and builds each frame's center, normal and
 * plane axes in frame. The display frame sees the world as it is, while the edit frame treats
 * blocks in the stroke set as air. Tools fill that set through addStrokeBlock during a stroke and
 * empty it with endStroke. All of this state lives in the one INSTANCE.
 */
package com.syletro.client.godmode.render;

import com.syletro.client.godmode.brush.BrushShape;
import com.syletro.client.godmode.session.GodModeSession;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * 笔刷状态：形状、半径、强度、编辑模式，以及每 tick 从光标射线求得的两套笔刷坐标系。
 * <ul>
 *   <li>显示帧按世界现状命中，供贴花绘制。</li>
 *   <li>编辑帧把本笔画已改动的方块当空气，供各工具使用；笔画中途笔刷仍停在笔画开始前的表面上。</li>
 * </ul>
 * u/v 为笔刷平面的两轴（v 对应形状图像的上方），法线指向命中面外侧；VERTICAL 模式法线恒朝上。
 */
public final class BrushState {

    /**
     * The constructor is private, so every caller reads and writes the same settings and frames.
     */
    public static final BrushState INSTANCE = new BrushState();

    /** 射线最远距离，与 FlyController 的拾取距离一致。 */
    private static final double MAX_DISTANCE = 128.0;

    /**
     * No initializer, so this stays null until setShape is called.
     */
    private BrushShape shape;
    private float radius = 4f;
    private float strength = 1f;
    /**
     * VERTICAL makes frame use an upward normal whatever face was hit; other modes use the hit
     * face itself.
     */
    private EditMode mode = EditMode.VERTICAL;

    /** null = 本 tick 光标下无方块。 */
    private Frame display;
    /**
     * Null under the same rule as display, and the very same Frame object as display whenever the
     * stroke set is empty.
     */
    private Frame edit;

    /** 本笔画改动过的方块（BlockPos.asLong）。 */
    private final LongOpenHashSet strokeBlocks = new LongOpenHashSet();

    /**
     * center lies on the entered face of hitBlock; uAxis × vAxis equals normal for the axes that
     * frame builds.
     */
    private record Frame(Vec3 center, Vec3 normal, Vec3 uAxis, Vec3 vAxis, BlockPos hitBlock, Direction hitFace) {
    }

    private BrushState() {
    }

    public BrushShape shape() { return shape; }
    public void setShape(BrushShape shape) { this.shape = shape; }
    public float radius() { return radius; }
    public void setRadius(float radius) { this.radius = radius; }
    public float strength() { return strength; }
    public void setStrength(float strength) { this.strength = strength; }
    public EditMode mode() { return mode; }
    public void setMode(EditMode mode) { this.mode = mode; }

    /**
     * The getters below return null instead of throwing when nothing was hit, so callers check
     * isValid first.
     */
    public boolean isValid() { return display != null; }
    public Vec3 center() { return display == null ? null : display.center(); }
    public Vec3 normal() { return display == null ? null : display.normal(); }
    public Vec3 uAxis() { return display == null ? null : display.uAxis(); }
    public Vec3 vAxis() { return display == null ? null : display.vAxis(); }

    public boolean isEditValid() { return edit != null; }
    public Vec3 editCenter() { return edit == null ? null : edit.center(); }
    public Vec3 editNormal() { return edit == null ? null : edit.normal(); }
    public Vec3 editUAxis() { return edit == null ? null : edit.uAxis(); }
    public Vec3 editVAxis() { return edit == null ? null : edit.vAxis(); }
    public BlockPos editHitBlockPos() { return edit == null ? null : edit.hitBlock(); }
    public Direction editHitFace() { return edit == null ? null : edit.hitFace(); }

    /**
     * Positions are packed with asLong, so the set holds primitive longs and is keyed by
     * coordinates alone.
     */
    public void addStrokeBlock(BlockPos pos) { strokeBlocks.add(pos.asLong()); }
    public boolean isStrokeBlock(BlockPos pos) { return strokeBlocks.contains(pos.asLong()); }
    /**
     * After clearing, the next update reuses the display frame as the edit frame.
     */
    public void endStroke() { strokeBlocks.clear(); }

    /** 每 tick 开始时调用：从光标向世界投射射线，重算显示帧与编辑帧。 */
    public void update() {
        Minecraft mc = Minecraft.getInstance();
        // Resetting both first means every early return leaves them null and isValid false.
        display = null;
        edit = null;
        if (!GodModeSession.get().isActive() || mc.player == null || mc.level == null) {
            return;
        }
        Vec3[] ray = cursorRay(mc);
        // Yaw in radians; frame only uses it for top and bottom faces.
        float yaw = mc.player.getYRot() * Mth.DEG_TO_RAD;
        display = cast(mc.level, ray[0], ray[1], false, yaw);
        // Without stroke blocks both casts would see the same world.
        edit = strokeBlocks.isEmpty() ? display : cast(mc.level, ray[0], ray[1], true, yaw);
    }

    /**
     * 光标处的射线（起点，单位方向），用 GizmoRenderer 拾取所用的同一相机快照反投影；
     * 快照不可用时退回视线方向。鼠标 y 自上向下计。
     */
    private static Vec3[] cursorRay(Minecraft mc) {
        // Fallback ray from the eye along the look direction, used whenever the camera snapshot
        // cannot be used.
        Vec3[] look = {mc.player.getEyePosition(), mc.player.getLookAngle()};
        if (mc.gameRenderer == null || mc.mouseHandler == null) {
            return look;
        }
        GizmoRenderer.CameraContext cam = GizmoRenderer.CameraContext.capture();
        if (cam.proj() == null || cam.viewRot() == null || cam.cameraPos() == null
                || cam.screenW() <= 0 || cam.screenH() <= 0) {
            return look;
        }
        // Maps the mouse to -1..1; y is flipped because mouse y grows downward, so the top edge
        // gives ndcY 1 and the screen center gives (0, 0).
        float ndcX = (float) (mc.mouseHandler.xpos() / cam.screenW() * 2.0 - 1.0);
        float ndcY = (float) (1.0 - mc.mouseHandler.ypos() / cam.screenH() * 2.0);
        // Any depth inside the clip range lies on the pixel's ray through the camera, so 0.5 works
        // for every depth convention.
        Vector4f view = cam.proj().invert(new Matrix4f()).transform(new Vector4f(ndcX, ndcY, 0.5f, 1f));
        // With w set to 0 the inverse view rotation turns only a direction, so the camera position
        // is added back by starting the ray at cameraPos.
        Vector4f world = cam.viewRot().invert(new Matrix4f())
                .transform(new Vector4f(view.x() / view.w(), view.y() / view.w(), view.z() / view.w(), 0f));
        Vec3 dir = new Vec3(world.x(), world.y(), world.z());
        double length = dir.length();
        // Zero-length or non-finite directions fall back to the look ray, since cast divides by
        // the direction components.
        return Double.isFinite(length) && length > 1.0E-6 ? new Vec3[]{cam.cameraPos(), dir.scale(1.0 / length)} : look;
    }

    /**
     * 逐格步进射线，返回首个非空气方块的笔刷帧（起点所在格不算），MAX_DISTANCE 内无命中返回 null。
     * skipStroke 时本笔画方块也当空气。
     */
    private Frame cast(Level level, Vec3 from, Vec3 dir, boolean skipStroke, float yaw) {
        // Grid walk: tDelta is the ray length needed to cross one cell on an axis, and tMax is the
        // ray length to the next boundary on that axis.
        double[] origin = {from.x, from.y, from.z};
        double[] d = {dir.x, dir.y, dir.z};
        int[] cell = new int[3];
        int[] step = new int[3];
        double[] tMax = new double[3];
        double[] tDelta = new double[3];
        for (int i = 0; i < 3; i++) {
            cell[i] = (int) Math.floor(origin[i]);
            step[i] = d[i] > 0 ? 1 : d[i] < 0 ? -1 : 0;
            // Example: a component of 0.5 gives tDelta 2, meaning two units of ray per block on
            // that axis.
            tDelta[i] = step[i] == 0 ? Double.POSITIVE_INFINITY : Math.abs(1.0 / d[i]);
            // Ray length to the first cell boundary on this axis.
            tMax[i] = step[i] > 0 ? (cell[i] + 1 - origin[i]) * tDelta[i]
                    : step[i] < 0 ? (origin[i] - cell[i]) * tDelta[i] : Double.POSITIVE_INFINITY;
        }
        while (true) {
            // Takes the axis with the nearest boundary; on a tie the higher axis index wins.
            int axis = tMax[0] < tMax[1] ? (tMax[0] < tMax[2] ? 0 : 2) : (tMax[1] < tMax[2] ? 1 : 2);
            // The direction has unit length, so t is a distance in blocks.
            double t = tMax[axis];
            // Checked before stepping, so a first boundary beyond 128 blocks ends the walk with
            // null.
            if (t > MAX_DISTANCE) {
                return null;
            }
            // Stepping happens before the block test, so the cell that holds the ray start is
            // never tested.
            cell[axis] += step[axis];
            tMax[axis] += tDelta[axis];
            BlockPos block = new BlockPos(cell[0], cell[1], cell[2]);
            // && binds tighter than ||, so the stroke set is consulted only when skipStroke is
            // true.
            if (level.getBlockState(block).isAir() || skipStroke && strokeBlocks.contains(block.asLong())) {
                continue;
            }
            double[] hit = {origin[0] + d[0] * t, origin[1] + d[1] * t, origin[2] + d[2] * t};
            // The hit lies exactly on the entered face, so floor(center) is the cell in front of
            // it for a positive normal and the hit block for a negative one.
            hit[axis] = step[axis] > 0 ? cell[axis] : cell[axis] + 1;
            // The face is opposite to the step: moving toward +x enters a block through its WEST
            // face.
            Direction face = switch (axis) {
                case 0 -> step[0] > 0 ? Direction.WEST : Direction.EAST;
                case 1 -> step[1] > 0 ? Direction.DOWN : Direction.UP;
                default -> step[2] > 0 ? Direction.NORTH : Direction.SOUTH;
            };
            return frame(block, face, new Vec3(hit[0], hit[1], hit[2]), yaw);
        }
    }

    /**
     * 侧面：v 朝上、u = 上 × 法线；顶/底面：u 取视角右方最接近的水平轴，v = 法线 × u，
     * 使形状图像在屏幕上正向、不镜像。
     */
    private Frame frame(BlockPos block, Direction face, Vec3 center, float yaw) {
        Direction n = mode == EditMode.VERTICAL ? Direction.UP : face;
        Vec3 normal = new Vec3(n.getStepX(), n.getStepY(), n.getStepZ());
        Vec3 u;
        if (n.getAxis() == Direction.Axis.Y) {
            // Same yaw-only right vector as FlyController.pan: yaw 0 gives (-1, 0, 0).
            double rightX = -Mth.cos(yaw);
            double rightZ = -Mth.sin(yaw);
            // Example at yaw 0: rightX is -1 and rightZ is 0, so u is (-1, 0, 0); an equal split
            // picks the x axis.
            u = Math.abs(rightX) >= Math.abs(rightZ) ? new Vec3(Math.signum(rightX), 0, 0) : new Vec3(0, 0, Math.signum(rightZ));
        } else {
            // Example for NORTH, normal (0, 0, -1): up × normal is (-1, 0, 0), and normal × u then
            // gives v = (0, 1, 0), pointing up.
            u = new Vec3(0, 1, 0).cross(normal);
        }
        return new Frame(center, normal, u, normal.cross(u), block, face);
    }
}
