/*
 * Draws the god-mode selection box, its face grid and the handle gizmo (or, while curve editing,
 * the curve gizmo) as flat screen-space shapes on the main color target from the END_MAIN
 * level-render hook. Each frame a CameraContext snapshot is taken and world points are projected
 * to pixels with y up. PartList keeps the resulting lines and balls, dropping any with a point
 * behind the camera or beyond MAX_PARTS. renderFrame writes each Part into its own aligned slot of
 * a mappable ring buffer, issues one three-vertex draw per part in a single render pass, then
 * rotates the ring. The public picking methods use the same projection and pixel-size arithmetic,
 * so hit tests line up with what is drawn; the ring buffer, its slot size and the closed flag are
 * static state handled by the render hook.
 */
package com.syletro.client.godmode.render;

import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.buffers.Std140SizeCalculator;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;
import com.mojang.renderpearl.api.commands.CommandEncoder;
import com.mojang.renderpearl.api.commands.RenderPass;
import com.mojang.renderpearl.api.commands.RenderPassDescriptor;
import com.mojang.renderpearl.api.pipeline.BindGroupLayout;
import com.mojang.renderpearl.api.pipeline.BlendFunction;
import com.mojang.renderpearl.api.pipeline.ColorTargetState;
import com.mojang.renderpearl.api.pipeline.CompiledRenderPipeline;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import com.mojang.renderpearl.api.pipeline.UniformType;
import com.syletro.GodMode;
import com.syletro.client.godmode.curve.CurveController;
import com.syletro.client.godmode.curve.CurveState;
import com.syletro.client.godmode.selection.GizmoHandle;
import com.syletro.client.godmode.selection.SelectionController;
import com.syletro.client.godmode.selection.SelectionState;
import com.syletro.client.godmode.ui.GodModeScreen;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MappableRingBuffer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.util.ARGB;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * 上帝模式的选区与 gizmo 屏幕空间渲染器。
 * <p>
 * 在 {@code END_MAIN} 中把选区框、网格与 gizmo 收集为 part（线或球，已投影到屏幕像素），
 * 每个 part 写入动态偏移 UBO 的一个槽，并在同一个 render pass 中以
 * {@link com.mojang.renderpearl.api.pipeline.PrimitiveTopology#TRIANGLES} 各绘制一次到主渲染目标。
 * <p>
 * 所有颜色使用 A8R8G8B8（{@link ARGB#color}）。
 */
public final class GizmoRenderer {
    // -- Part 缓冲 -----------------------------------------------------------------
    // 每个 part 占 UBO 中 4 个 std140 vec4；每帧最多 MAX_PARTS 个，每帧结束后环形缓冲轮转。
    private static final int PART_UBO_SIZE = new Std140SizeCalculator().putVec4().putVec4().putVec4().putVec4().get();
    /**
     * Sets both the PartList cap and the ring buffer's slot count, so slot indices stay below 512.
     * A 32-block selection already uses 408 parts (12 wire edges plus 6 faces × 2 directions × 33
     * grid lines), which leaves 104 for gizmo lines, handle balls and guides.
     */
    private static final int MAX_PARTS = 512;

    // -- 颜色（A8R8G8B8）----------------------------------------------------------
    private static final int SELECTION_WIRE = ARGB.color(220, 80, 170, 255);
    /**
     * Alpha 60 against 220 for the wire edges makes the face grid a faint overlay under the box
     * outline.
     */
    private static final int SELECTION_GRID = ARGB.color(60, 80, 170, 255);

    // Gizmo 颜色：移动轴为行业惯例 x=红、y=绿、z=蓝。
    public static final int GIZMO_BALL = ARGB.color(200, 90, 220, 240);
    /**
     * Used for the ball at GizmoHandle.CENTER when that handle is not active; other inactive
     * handles use GIZMO_BALL.
     */
    private static final int GIZMO_BALL_CENTER = ARGB.color(230, 255, 240, 120);
    /**
     * Axis index 0/1/2 maps to X/Y/Z for both arrows and arcs; axisColor picks the _HL variant for
     * the highlighted or hovered axis.
     */
    public static final int GIZMO_X = ARGB.color(230, 235, 80, 80);
    public static final int GIZMO_Y = ARGB.color(230, 110, 220, 90);
    public static final int GIZMO_Z = ARGB.color(230, 80, 130, 235);
    public static final int GIZMO_X_HL = ARGB.color(255, 255, 130, 130);
    public static final int GIZMO_Y_HL = ARGB.color(255, 150, 255, 140);
    public static final int GIZMO_Z_HL = ARGB.color(255, 130, 175, 255);

    /** 移动箭头长度（屏幕像素），每帧换算为对应的世界长度以保持屏幕大小恒定 */
    private static final double ARROW_PX = 56.0;

    /** 旋转弧半径（屏幕像素） */
    private static final double ARC_PX = 44.0;

    /** 像素换算出的世界长度的下上限 */
    private static final double GIZMO_MIN_WORLD = 0.5;
    /**
     * Clamp for worldLenForPixels: close handles never shrink the gizmo below half a block, and
     * far or unprojectable origins fall back to the 64-block upper bound.
     */
    private static final double GIZMO_MAX_WORLD = 64.0;

    /** 默认线半宽（像素） */
    private static final float LINE_HALF_WIDTH = 1.2f;

    /** gizmo 轴/弧线半宽（像素） */
    private static final float GIZMO_LINE_HALF_WIDTH = 2.4f;

    /** 旋转引导线颜色 */
    public static final int ROTATE_GUIDE = ARGB.color(210, 255, 255, 255);

    /** 屏幕空间球半径（像素） */
    private static final float BALL_RADIUS = 8.0f;

    /** 点选 gizmo 把手的像素容差 */
    private static final float PICK_TOLERANCE = 6.0f;

    /** Part pipeline 的 bind-group 布局：仅动态偏移 UBO 槽 */
    public static final BindGroupLayout GIZMO_PART_LAYOUT = BindGroupLayout.builder()
            .withUniform("GizmoPart", UniformType.UNIFORM_BUFFER)
            .build();

    /**
     * 每部分在动态偏移 UBO 内的数据：4 行 × std140 vec4。首行含 type：
     * 0=线、1=球。
     */
    private static final RenderPipeline GIZMO_PIPELINE =
            RenderPipeline.builder()
                    .withLocation(GodMode.id("pipeline/gizmo"))
                    .withVertexShader(GodMode.id("core/gizmo"))
                    .withFragmentShader(GodMode.id("core/gizmo"))
                    .withBindGroupLayout(GIZMO_PART_LAYOUT)
                    .withPrimitiveTopology(PrimitiveTopology.TRIANGLES)
                    .withColorTargetState(new ColorTargetState(
                            BlendFunction.TRANSLUCENT))
                    .withCull(false) // 不剔除，任意绕序都绘制
                    .build();

    /**
     * Created lazily by writePartUbo on the first drawn part, advanced with rotate() after each
     * render pass, and closed and set to null by renderFrame once closed is set.
     */
    private static MappableRingBuffer partUbo;
    /**
     * Byte stride between part slots: PART_UBO_SIZE rounded to the device's minimum uniform offset
     * alignment; reset to zero whenever the buffer is released.
     */
    private static int blockSize;
    /**
     * Keeps repeated initialize calls from registering a second END_MAIN listener.
     */
    private static boolean initialized;

    /** 置位后下一次 END_MAIN 释放 GPU 缓冲并不再绘制。 */
    private static volatile boolean closed;

    private GizmoRenderer() {
    }

    /** 注册 END_MAIN 钩子；重复调用无效。 */
    public static void initialize() {
        if (initialized) return;
        // From now on every main level render calls renderFrame, which decides for itself whether
        // anything is drawn.
        LevelRenderEvents.END_MAIN.register(context -> renderFrame());
        initialized = true;
    }

    /**
     * 预编译 {@link #GIZMO_PIPELINE}，避免首次绘制时再编译。
     */
    public static void prewarmPipeline() {
        RenderSystem.getCompiledPipeline(GIZMO_PIPELINE);
    }

    /** 停止绘制：下一帧释放 part 缓冲（{@link #reopen} 可恢复）。 */
    public static void close() {
        // Only sets the flag; the GPU buffer is freed later inside renderFrame, on the render
        // hook. The field is volatile, so the write is seen by the hook whichever thread calls
        // this.
        closed = true;
    }

    /** 复位 {@link #close} 置位的 closed，恢复绘制。 */
    public static void reopen() {
        // Does not recreate the buffer; writePartUbo allocates a new one, with a freshly computed
        // blockSize, for the next drawn part.
        closed = false;
    }

    // -------------------------------------------------------------------------
    // 每帧相机快照
    // -------------------------------------------------------------------------

    /**
     * 一次取帧的相机快照（2D 投影用）。proj/viewRot/cameraPos 每帧一次从
     * CameraRenderState 取，使各世界点共享同一快照。
     */
    public record CameraContext(
            Matrix4f proj,
            Matrix4f viewRot,
            Vec3 cameraPos,
            int screenW,
            int screenH
    ) {
        /**
         * Reads projection, view rotation and camera position from the game render state, and
         * takes the main target's pixel size as the screen size used by project.
         */
        public static CameraContext capture() {
            Minecraft mc = Minecraft.getInstance();
            RenderTarget mainTarget = mc.gameRenderer.mainRenderTarget();
            CameraRenderState cameraState =
                    mc.gameRenderer.gameRenderState().levelRenderState.cameraRenderState;
            return new CameraContext(
                    cameraState.projectionMatrix,
                    cameraState.viewRotationMatrix,
                    cameraState.pos,
                    mainTarget.width,
                    mainTarget.height
            );
        }
    }

    /** 屏幕像素坐标：+x 右，+y 上（原点在左下，与主缓冲同尺寸）。 */
    public record Vec2(float x, float y) {
    }

    /** 把世界坐标投影到屏幕。点在相机背后返回 null。 */
    public static Vec2 project(Vec3 world, CameraContext cam) {
        // The view matrix carries only rotation, so world points are made camera-relative first;
        // subtracting in double before the float cast keeps precision at distant coordinates.
        Vector4f rel = new Vector4f(
                (float) (world.x - cam.cameraPos().x),
                (float) (world.y - cam.cameraPos().y),
                (float) (world.z - cam.cameraPos().z),
                1f);
        Vector4f viewPos = cam.viewRot().transform(rel);
        // The view-space point is rebuilt with w = 1 before the projection.
        Vector4f clip = cam.proj().transform(new Vector4f(viewPos.x(), viewPos.y(), viewPos.z(), 1f));
        // Clip w grows with depth in front of the camera; at or below BEHIND_EPS (0.0001) the
        // point counts as behind and is dropped, which also avoids dividing by near zero. Points
        // in front but outside the view still return pixel coordinates, possibly negative or
        // beyond the screen.
        if (clip.w() <= BEHIND_EPS) {
            return null;
        }
        float ndcX = clip.x() / clip.w();
        float ndcY = clip.y() / clip.w();
        // NDC [-1, 1] maps to [0, width] and [0, height] with y up; e.g. ndcX 0.5 on a
        // 1920-pixel-wide target gives 0.75 × 1920 = 1440.
        return new Vec2((ndcX * 0.5f + 0.5f) * cam.screenW(),
                (ndcY * 0.5f + 0.5f) * cam.screenH());
    }

    /** 返回使 origin 处沿 x 轴的世界长度投影为 {@code pixels} 像素所需的世界长度（钳制到上下限）。 */
    public static double worldLenForPixels(Vec3 origin, double pixels, CameraContext cam) {
        // Measures screen scale at origin by projecting a one-block step along +X; only X is
        // sampled, so Y and Z arrows of the same world length can look longer or shorter on
        // screen.
        Vec2 o = project(origin, cam);
        if (o == null) return GIZMO_MAX_WORLD;
        Vec2 e = project(origin.add(1.0, 0.0, 0.0), cam);
        double pxPerM = e != null ? Math.hypot(e.x() - o.x(), e.y() - o.y()) : 0.0;
        // A +X step behind the camera or under 0.001 px (X pointing straight at the camera) counts
        // as zero scale, and the gizmo falls back to the maximum length.
        if (pxPerM < 1e-3) return GIZMO_MAX_WORLD;
        // Example: if one block spans 28 px, a 56 px arrow needs 56 / 28 = 2 blocks; at 200 px per
        // block the 0.28 result is clamped up to 0.5, so close up the gizmo is drawn larger than
        // the requested pixels.
        return Math.clamp(pixels / pxPerM, GIZMO_MIN_WORLD, GIZMO_MAX_WORLD);
    }

    /**
     * Mouse motion (dx, dy in pixels) projected on the screen direction of a world axis at origin,
     * in blocks (mouse y grows down); NaN when the axis cannot be projected.
     */
    public static double axisDragBlocks(Vec3 origin, int axis, double dx, double dy, CameraContext cam) {
        // axis 0/1/2 selects a one-block step along X/Y/Z, so the screen vector from o to e is
        // that axis's pixels per block.
        Vec2 o = project(origin, cam);
        Vec2 e = project(origin.add(axis == 0 ? 1 : 0, axis == 1 ? 1 : 0, axis == 2 ? 1 : 0), cam);
        if (o == null || e == null) return Double.NaN;
        double ax = e.x() - o.x(), ay = e.y() - o.y();
        double len2 = ax * ax + ay * ay;
        // Dot product of the mouse delta with the axis vector, with dy negated because mouse y
        // grows down while screen y grows up, divided by the squared length: one division gives
        // pixels along the axis, the second turns pixels into blocks. Example: axis vector (20,
        // 0), dx 10 gives 10 × 20 / 400 = 0.5 block. An axis seen nearly end-on (len2 < 1e-6)
        // yields NaN instead of a huge value.
        return len2 < 1e-6 ? Double.NaN : (dx * ax - dy * ay) / len2;
    }

    /** A8R8G8B8 颜色字节 → [0,1]。 */
    private static float colorChannel(int argb, int shift) {
        // The arithmetic shift sign-extends when alpha is 128 or more, but the 0xFF mask discards
        // those bits; e.g. alpha 220 gives 220 / 255 ≈ 0.863.
        return ((argb >> shift) & 0xFF) / 255f;
    }

    /**
     * {@code END_MAIN} 中运行：收集选区框与 gizmo 的 part，在单个 render pass 中
     * 每部分写一个动态偏移 UBO 槽并绘制一次。closed 时先释放 {@code partUbo} 并返回。
     */
    private static void renderFrame() {
        // 已关闭：释放 GPU 缓冲后不再绘制。
        if (closed) {
            // Releases the ring buffer once; later closed frames find it null and just return.
            // Resetting blockSize lets a later reopen recompute the slot size.
            if (partUbo != null) { partUbo.close(); partUbo = null; }
            blockSize = 0;
            return;
        }

        SelectionState selection = SelectionState.INSTANCE;
        Minecraft mc = Minecraft.getInstance();
        // 曲线编辑模式下不画选区/gizmo，改画 CurveController 的曲线与手柄。
        if (GodModeScreen.isCurveEditing()) {
            if (mc.level != null && mc.player != null
                    && !CurveState.INSTANCE.curves().isEmpty()) {
                renderCurveGizmos(mc);
            }
            return;
        }
        // Selection and world checks run before any camera capture or projection, so idle frames
        // cost only these tests.
        if (!selection.hasSelection()) return;
        if (mc.level == null || mc.player == null) return;
        RenderTarget mainTarget = mc.gameRenderer.mainRenderTarget();
        // Without a color texture view there is no attachment for the render pass.
        if (mainTarget == null || mainTarget.getColorTextureView() == null) return;

        CameraContext cam = CameraContext.capture();
        // The box and grid are collected first, so once MAX_PARTS is reached it is the gizmo and
        // rotate guide that get dropped, not the box.
        PartList parts = new PartList(cam);
        collectSelectionParts(selection, parts);
        if (selection.isSelectMode()) {
            int highlightAxis = SelectionController.INSTANCE.highlightAxis();
            boolean rotating = SelectionController.INSTANCE.isRotating();
            int hoveredAxis = -1;
            // 悬停高亮（仅无主动拖拽时——拖拽中 highlightAxis 由 SelectionController 驱动）。
            if (highlightAxis < 0 && selection.activeHandle() != null) {
                // Mouse y is passed top-down and the pick methods flip it against the screen
                // height. hoveredAxis stays -1 while a drag drives highlightAxis or when no handle
                // is active.
                double hx = mc.mouseHandler.xpos(), hy = mc.mouseHandler.ypos();
                // MOVE tests the axis shafts and any other mode tests the rotation arcs, matching
                // what collectGizmoParts draws.
                hoveredAxis = (selection.gizmoMode() == SelectionState.GizmoMode.MOVE)
                        ? pickMoveAxis(selection, hx, hy, cam)
                        : pickRotateArc(selection, hx, hy, cam);
            }
            collectGizmoParts(selection, parts, cam, highlightAxis, rotating, hoveredAxis);
            // The rotate guide is added last, so it is the first thing lost if the part budget is
            // already full.
            if (rotating) SelectionController.addRotateGuide(selection, parts, mc); // 旋转引导线
        }
        // With no parts no pass is opened, and partUbo is not rotated.
        if (parts.isEmpty()) return;

        // 单次 render pass 全部图元；每部分一个动态偏移 UBO 槽。
        CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
        RenderPassDescriptor descriptor = RenderPassDescriptor.builder(() -> "GodMode gizmo")
                .withColorAttachment(mainTarget.getColorTextureView())
                .build();
        CompiledRenderPipeline gizmoPipeline = RenderSystem.getCompiledPipeline(GIZMO_PIPELINE);
        // try-with-resources ends the render pass before the ring buffer is rotated.
        try (RenderPass renderPass = encoder.createRenderPass(descriptor)) {
            renderPass.setPipeline(gizmoPipeline);
            for (int i = 0; i < parts.size(); i++) {
                // Each part gets its own slot index i, so draws in one pass never overwrite each
                // other's data; i stays below MAX_PARTS because PartList refuses more.
                renderPass.setUniform("GizmoPart", writePartUbo(parts.get(i), i));
                // No vertex buffer is bound: each part is one draw of three vertices and a single
                // instance, with its geometry coming only from the GizmoPart uniform.
                renderPass.draw(3, 1, 0, 0);
            }
        }
        // partUbo is non-null here because the loop ran at least once and writePartUbo created it;
        // rotating moves the next frame onto the ring's next buffer.
        partUbo.rotate();
    }

    /**
     * 把 {@link Part} 写到 {@link #partUbo} 动态偏移槽 {@code index}，返回该
     * 切片用于 {@code setUniform}。缓冲在首次使用时创建。
     * 行布局（std140 vec4）：[type halfWidth pad pad] [r g b a]
     * [ax ay pad pad] [bx by br pad]
     */
    private static GpuBufferSlice writePartUbo(Part part, int index) {
        // First use after startup or after a close: the slot stride is fixed here for the life of
        // this buffer.
        if (partUbo == null) {
            int align = RenderSystem.getDevice().getDeviceInfo().limits().minUniformOffsetAlignment();
            // Dynamic uniform offsets must be multiples of the device alignment; e.g. 64-byte
            // parts with a 256-byte alignment take 256-byte slots, making the buffer 256 × 512 =
            // 131072 bytes.
            blockSize = Mth.roundToward(PART_UBO_SIZE, align);
            partUbo = new MappableRingBuffer(() -> "GodMode Gizmo Part UBO",
                    130, blockSize * MAX_PARTS);
        }
        // offset stays inside the buffer because index is below MAX_PARTS.
        int offset = index * blockSize;
        // The mapping covers only this slot and is closed before the slice is handed to
        // setUniform.
        try (GpuBufferSlice.MappedView view = partUbo.currentBuffer().slice(offset, blockSize).map(false, true)) {
            ByteBuffer buf = view.data();
            // Float order must match the row layout in the Javadoc; the shifts 16, 8, 0, 24
            // reorder A8R8G8B8 into r, g, b, a, and type is sent as a float.
            Std140Builder.intoBuffer(buf)
                    .putVec4((float) part.type(), part.halfWidth(), 0f, 0f)
                    .putVec4(colorChannel(part.color(), 16), colorChannel(part.color(), 8),
                            colorChannel(part.color(), 0), colorChannel(part.color(), 24))
                    .putVec4(part.ax(), part.ay(), 0f, 0f)
                    .putVec4(part.bx(), part.by(), part.br(), 0f);
        }
        // Returns a new slice over the same offset and size in the current buffer.
        return partUbo.currentBuffer().slice(offset, blockSize);
    }

    /**
     * 一个已投影到屏幕的图元：type 0=线（a→b），1=球（中心 a、半径 bx）。
     */
    record Part(int type, float halfWidth, int color,
                float ax, float ay, float bx, float by, float br) {
    }

    /**
     * 每帧 part（线 + 球）收集器。满 MAX_PARTS 或端点在相机背后时丢弃该图元。
     */
    public static final class PartList {
        /**
         * One snapshot per list, so every point added in a frame is projected with the same
         * matrices.
         */
        private final CameraContext cam;
        /**
         * Holds at most MAX_PARTS entries in insertion order, which is also draw order; with
         * translucent blending, later parts blend over earlier ones.
         */
        private final List<Part> parts = new ArrayList<>();

        PartList(CameraContext cam) {
            this.cam = cam;
        }

        /** 世界空间线段，默认半宽 {@link #LINE_HALF_WIDTH}。 */
        public void addLine(Vec3 a, Vec3 b, int color) {
            addLine(a, b, color, LINE_HALF_WIDTH);
        }

        /**
         * 世界空间线段，自定义屏幕半宽（像素），与距离无关。
         */
        public void addLine(Vec3 a, Vec3 b, int color, float halfWidth) {
            // The capacity check comes before projecting, so once full each further call skips the
            // matrix work.
            if (parts.size() >= MAX_PARTS) return;
            Vec2 pa = project(a, cam);
            Vec2 pb = project(b, cam);
            // A segment with either end behind the camera is dropped whole, not clipped, so box
            // edges passing beside the camera vanish instead of being shortened.
            if (pa == null || pb == null) return;
            parts.add(new Part(0, halfWidth, color, pa.x(), pa.y(), pb.x(), pb.y(), 0f));
        }

        /** 世界空间中心、屏幕恒定半径的实心球。 */
        public void addBall(Vec3 center, float screenRadius, int color) {
            if (parts.size() >= MAX_PARTS) return;
            Vec2 p = project(center, cam);
            if (p == null) return;
            // The pixel radius goes in bx (by and br are zero), so the ball keeps the same size at
            // any distance; halfWidth is zero for balls.
            parts.add(new Part(1, 0f, color, p.x(), p.y(), screenRadius, 0f, 0f));
        }

        boolean isEmpty() {
            return parts.isEmpty();
        }

        int size() {
            return parts.size();
        }

        Part get(int index) {
            return parts.get(index);
        }
    }

    /** 收集选区框 12 条棱 + 各面半透明网格到 {@code parts}。 */
    private static void collectSelectionParts(SelectionState selection, PartList parts) {
        // The box spans [min, min + size] on each axis, with integer sizes.
        double minX = selection.minX(), minY = selection.minY(), minZ = selection.minZ();
        double maxX = minX + selection.sizeX(), maxY = minY + selection.sizeY(),
                maxZ = minZ + selection.sizeZ();

        // 8 角，按位编码 x/y/z 取最小或最大。
        Vec3[] corners = new Vec3[8];
        // Bit 0 of i chooses max X, bit 1 max Y, bit 2 max Z; e.g. i = 5 (binary 101) is (maxX,
        // minY, maxZ).
        for (int i = 0; i < 8; i++) {
            corners[i] = new Vec3(minX + (i & 1) * (maxX - minX),
                    minY + ((i >> 1) & 1) * (maxY - minY),
                    minZ + ((i >> 2) & 1) * (maxZ - minZ));
        }
        // Each pair differs in one bit: the first four in bit 0 (edges along X), the next four in
        // bit 1 (Y), the last four in bit 2 (Z).
        int[][] edges = {{0, 1}, {2, 3}, {4, 5}, {6, 7}, {0, 2}, {1, 3}, {4, 6}, {5, 7}, {0, 4}, {1, 5}, {2, 6}, {3, 7}};
        for (int[] e : edges) parts.addLine(corners[e[0]], corners[e[1]], SELECTION_WIRE);

        // 面内网格：步长随尺寸增大，使每轴最多约 32 格。
        int stepX = Math.max(1, (selection.sizeX() + 31) / 32);
        int stepY = Math.max(1, (selection.sizeY() + 31) / 32);
        int stepZ = Math.max(1, (selection.sizeZ() + 31) / 32);
        // On each X face, lines run along Y at stepped Z and along Z at stepped Y. The last line
        // lands on the max edge only when size is a multiple of the step, and that edge is already
        // drawn by the wire.
        for (double x : new double[]{minX, maxX}) {
            for (int iz = 0; iz <= selection.sizeZ(); iz += stepZ) {
                double z = minZ + Math.min(iz, selection.sizeZ());
                parts.addLine(new Vec3(x, minY, z), new Vec3(x, maxY, z), SELECTION_GRID);
            }
            for (int iy = 0; iy <= selection.sizeY(); iy += stepY) {
                double y = minY + Math.min(iy, selection.sizeY());
                parts.addLine(new Vec3(x, y, minZ), new Vec3(x, y, maxZ), SELECTION_GRID);
            }
        }
        // On each Y face, lines run along Z at stepped X and along X at stepped Z.
        for (double y : new double[]{minY, maxY}) {
            for (int ix = 0; ix <= selection.sizeX(); ix += stepX) {
                double x = minX + Math.min(ix, selection.sizeX());
                parts.addLine(new Vec3(x, y, minZ), new Vec3(x, y, maxZ), SELECTION_GRID);
            }
            for (int iz = 0; iz <= selection.sizeZ(); iz += stepZ) {
                double z = minZ + Math.min(iz, selection.sizeZ());
                parts.addLine(new Vec3(minX, y, z), new Vec3(maxX, y, z), SELECTION_GRID);
            }
        }
        // On each Z face, lines run along Y at stepped X and along X at stepped Y.
        for (double z : new double[]{minZ, maxZ}) {
            for (int ix = 0; ix <= selection.sizeX(); ix += stepX) {
                double x = minX + Math.min(ix, selection.sizeX());
                parts.addLine(new Vec3(x, minY, z), new Vec3(x, maxY, z), SELECTION_GRID);
            }
            for (int iy = 0; iy <= selection.sizeY(); iy += stepY) {
                double y = minY + Math.min(iy, selection.sizeY());
                parts.addLine(new Vec3(minX, y, z), new Vec3(maxX, y, z), SELECTION_GRID);
            }
        }
    }

    /**
     * 收集 gizmo 部分到 {@code parts}：激活把手处画移动三轴或旋转三弧，
     * 其余把手画成球。
     */
    private static void collectGizmoParts(SelectionState selection, PartList parts, CameraContext cam,
                                          int highlightAxis, boolean rotating, int hoveredAxis) {
        // With no active handle, every handle is drawn as a ball.
        GizmoHandle active = selection.activeHandle();
        Vec3 center = new Vec3(selection.centerX(), selection.centerY(), selection.centerZ());
        for (GizmoHandle handle : GizmoHandle.values()) {
            // Corner handles sit at cornerPos and any other handle at the selection centre, the
            // same rule handleOrigin uses for picking.
            Vec3 pos = handle.isCorner() ? handle.cornerPos(selection) : center;
            if (handle == active) {
                // Any mode other than MOVE draws rotation arcs, matching the picking split in
                // renderFrame.
                if (selection.gizmoMode() == SelectionState.GizmoMode.MOVE) {
                    addMoveAxes(parts, pos, cam, highlightAxis, hoveredAxis);
                } else {
                    addRotateArcs(parts, pos, cam, highlightAxis, hoveredAxis);
                }
            } else {
                // 未激活把手画成球，中心把手用单独颜色。
                parts.addBall(pos, BALL_RADIUS, handle == GizmoHandle.CENTER ? GIZMO_BALL_CENTER : GIZMO_BALL);
            }
        }
    }

    /**
     * 自世界 {@code origin} 画 X/Y/Z 三个正向箭头，长约 ARROW_PX 屏幕像素。
     * 高亮轴取 {@code highlightAxis >= 0 ? highlightAxis : hoveredAxis}。
     */
    public static void addMoveAxes(PartList parts, Vec3 origin, CameraContext cam, int highlightAxis, int hoveredAxis) {
        // Length is recomputed each frame from the current camera, so the shafts stay near 56 px;
        // pickAxisAt makes the same call, so the hit zones follow.
        double arrowLen = worldLenForPixels(origin, ARROW_PX, cam);
        // A drag's highlightAxis wins over the hover result; -1 for both means no highlight.
        int visualAxis = (highlightAxis >= 0) ? highlightAxis : hoveredAxis;
        addAxisArrow(parts, origin, new Vec3(1, 0, 0), axisColor(0, visualAxis), arrowLen);
        addAxisArrow(parts, origin, new Vec3(0, 1, 0), axisColor(1, visualAxis), arrowLen);
        addAxisArrow(parts, origin, new Vec3(0, 0, 1), axisColor(2, visualAxis), arrowLen);
    }

    /** 三条旋转弧（绕各标准轴 1.5π，半径约 ARC_PX 屏幕像素）。 */
    public static void addRotateArcs(PartList parts, Vec3 origin, CameraContext cam, int highlightAxis, int hoveredAxis) {
        // The radius is sampled with ARC_PX at the same origin, so the arcs stay near 44 px on
        // screen.
        double arcRadius = worldLenForPixels(origin, ARC_PX, cam);
        int visualAxis = (highlightAxis >= 0) ? highlightAxis : hoveredAxis;
        // Each arc lies in the plane perpendicular to its axis: X uses (Y, Z), Y uses (Z, X), Z
        // uses (X, Y). pickArcAt repeats these pairs, so both must change together.
        addArc(parts, origin, new Vec3(0, 1, 0), new Vec3(0, 0, 1), axisColor(0, visualAxis), arcRadius);
        addArc(parts, origin, new Vec3(0, 0, 1), new Vec3(1, 0, 0), axisColor(1, visualAxis), arcRadius);
        addArc(parts, origin, new Vec3(1, 0, 0), new Vec3(0, 1, 0), axisColor(2, visualAxis), arcRadius);
    }

    /**
     * 轴色：常态红绿蓝，{@code highlightAxis} 轴用高亮色。
     */
    private static int axisColor(int axis, int highlightAxis) {
        // A highlight of -1 leaves all three axes in normal color; any axis value above 1 falls
        // into the Z case.
        boolean hl = (axis == highlightAxis) && highlightAxis >= 0;
        return switch (axis) {
            case 0 -> hl ? GIZMO_X_HL : GIZMO_X;
            case 1 -> hl ? GIZMO_Y_HL : GIZMO_Y;
            default -> hl ? GIZMO_Z_HL : GIZMO_Z;
        };
    }

    /**
     * 轴色：旋转中仅在 {@code highlightAxis >= 0} 时高亮。
     */
    private static int axisColor(int axis, int highlightAxis, boolean rotating) {
        boolean hl = (axis == highlightAxis) && (!rotating || highlightAxis >= 0);
        return switch (axis) {
            case 0 -> hl ? GIZMO_X_HL : GIZMO_X;
            case 1 -> hl ? GIZMO_Y_HL : GIZMO_Y;
            default -> hl ? GIZMO_Z_HL : GIZMO_Z;
        };
    }

    /**
     * Draws four lines in the axis color at GIZMO_LINE_HALF_WIDTH: the shaft from origin to tip
     * and three short head strokes from the tip, each 14% of the shaft length.
     */
    private static void addAxisArrow(PartList parts, Vec3 origin, Vec3 axis, int color, double length) {
        Vec3 tip = origin.add(axis.scale(length));
        parts.addLine(origin, tip, color, GIZMO_LINE_HALF_WIDTH);
        // perp must not be parallel to axis, so Z is used for the X axis and X for the others. For
        // axis X, perp2 = X × Z = (0, -1, 0), so the strokes point toward -Z and +Y.
        Vec3 perp = Math.abs(axis.x) > 0.5 ? new Vec3(0, 0, 1) : new Vec3(1, 0, 0);
        // 第二条垂线取 axis × perp。
        Vec3 perp2 = axis.cross(perp);
        // E.g. a 2-block arrow gets 0.28-block strokes, about 7.8 px when the arrow spans 56 px.
        double head = length * 0.14;
        // 箭头：从尖端沿两条垂线各画一根短线。
        parts.addLine(tip, tip.subtract(perp.scale(head)), color, GIZMO_LINE_HALF_WIDTH);
        parts.addLine(tip, tip.subtract(perp2.scale(head)), color, GIZMO_LINE_HALF_WIDTH);
        // 再从尖端沿轴向原点画一根短线。
        parts.addLine(tip, tip.subtract(axis.scale(head)), color, GIZMO_LINE_HALF_WIDTH);
    }

    /**
     * Approximates 270° of a circle of the given radius in the u–v plane with 12 line parts of
     * 22.5° each, starting at origin + u × radius.
     */
    private static void addArc(PartList parts, Vec3 origin, Vec3 u, Vec3 v, int color, double radius) {
        final int segments = 12;
        Vec3 prev = origin.add(u.scale(radius));
        for (int i = 1; i <= segments; i++) {
            // At i = 12 the angle is 1.5π, where cos = 0 and sin = -1, so the arc ends at origin −
            // v × radius and the quarter from −v back to +u is left open.
            double angle = (double) i / segments * 1.5 * Math.PI;
            Vec3 next = origin.add(u.scale(Math.cos(angle) * radius)).add(v.scale(Math.sin(angle) * radius));
            parts.addLine(prev, next, color, GIZMO_LINE_HALF_WIDTH);
            prev = next;
        }
    }

    // -------------------------------------------------------------------------
    // 曲线编辑 gizmo
    // -------------------------------------------------------------------------

    /** 曲线编辑 gizmo：画 CurveController 收集的 {@link Part}。 */
    private static void renderCurveGizmos(Minecraft mc) {
        // Same guard and single-pass loop as renderFrame, but the parts come from CurveController
        // and share the same ring buffer and slot indices.
        RenderTarget mainTarget = mc.gameRenderer.mainRenderTarget();
        if (mainTarget == null || mainTarget.getColorTextureView() == null) return;
        CameraContext cam = CameraContext.capture();
        PartList parts = new PartList(cam);
        // CurveController can only add through PartList's public methods, so the same MAX_PARTS
        // cap and behind-camera dropping apply.
        CurveController.collectGizmoParts(parts, cam, mc);
        if (parts.isEmpty()) return;
        CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
        RenderPassDescriptor descriptor = RenderPassDescriptor.builder(() -> "GodMode gizmo")
                .withColorAttachment(mainTarget.getColorTextureView())
                .build();
        CompiledRenderPipeline gizmoPipeline =
                RenderSystem.getCompiledPipeline(GIZMO_PIPELINE);
        try (RenderPass renderPass = encoder.createRenderPass(descriptor)) {
            renderPass.setPipeline(gizmoPipeline);
            for (int i = 0; i < parts.size(); i++) {
                renderPass.setUniform("GizmoPart", writePartUbo(parts.get(i), i));
                renderPass.draw(3, 1, 0, 0);
            }
        }
        // Reached only when parts were drawn, so writePartUbo has already created the buffer.
        partUbo.rotate();
    }

    // -------------------------------------------------------------------------
    // 拾取（鼠标点选）
    // -------------------------------------------------------------------------

    /**
     * 返回 (mouseX,mouseY) 附近最近的非激活把手；都不在范围内时返回 null。
     * mouseY 自上向下计。
     */
    public static GizmoHandle pickHandle(SelectionState selection, double mouseX, double mouseY, CameraContext cam) {
        // The active handle is skipped because its position shows the move or rotate gizmo instead
        // of a ball.
        GizmoHandle active = selection.activeHandle();
        GizmoHandle best = null;
        double bestDist = Double.MAX_VALUE;
        for (GizmoHandle handle : GizmoHandle.values()) {
            if (handle == active) continue; // 激活把手处画的是 gizmo，由轴/弧拾取处理
            Vec3 pos = handle.isCorner() ? handle.cornerPos(selection)
                    : new Vec3(selection.centerX(), selection.centerY(), selection.centerZ());
            Vec2 p = project(pos, cam);
            // A handle behind the camera cannot be picked.
            if (p == null) continue;
            double dx = mouseX - p.x();
            // Mouse y is top-down, so it is flipped against the screen height to compare with y-up
            // projected positions; e.g. mouseY 100 on a 1080-high target becomes 980.
            double dy = (cam.screenH() - mouseY) - p.y();
            double dist = Math.hypot(dx, dy);
            // The 14 px reach is PICK_TOLERANCE plus BALL_RADIUS. On equal distance, the handle
            // earlier in enum order is kept.
            if (dist <= PICK_TOLERANCE + BALL_RADIUS && dist < bestDist) {
                bestDist = dist;
                best = handle;
            }
        }
        return best;
    }

    /**
     * 移动模式且有激活把手时，拾取鼠标下的移动轴（0/1/2），否则返回 {@code -1}。
     */
    public static int pickMoveAxis(SelectionState selection, double mouseX, double mouseY, CameraContext cam) {
        GizmoHandle active = selection.activeHandle();
        // Returns -1 without projecting when there is no active handle or the mode is not MOVE.
        if (active == null || selection.gizmoMode() != SelectionState.GizmoMode.MOVE) return -1;
        return pickAxisAt(handleOrigin(selection, active), mouseX, mouseY, cam);
    }

    /**
     * 以给定世界 origin 拾取移动轴：取屏幕上离鼠标最近、且在阈值内的轴线段；无则 {@code -1}。
     */
    public static int pickAxisAt(Vec3 originWorld, double mouseX, double mouseY, CameraContext cam) {
        // Tests only the shafts, using the same origin projection and world arrow length as
        // addMoveAxes; head strokes are not tested.
        Vec2 origin = project(originWorld, cam);
        if (origin == null) return -1;
        double arrowLen = worldLenForPixels(originWorld, ARROW_PX, cam);
        double mouseYUp = cam.screenH() - mouseY;
        Vec3[] axes = {new Vec3(1, 0, 0), new Vec3(0, 1, 0), new Vec3(0, 0, 1)};
        int bestAxis = -1;
        double bestDist = Double.MAX_VALUE;
        for (int i = 0; i < 3; i++) {
            Vec2 tip = project(originWorld.add(axes[i].scale(arrowLen)), cam);
            if (tip == null) continue;
            double ax = tip.x() - origin.x(), ay = tip.y() - origin.y();
            double len2 = ax * ax + ay * ay;
            // t is the mouse's position along the shaft, clamped to [0, 1] so the nearest point
            // stays on the segment; a shaft seen end-on (len2 < 1e-9) measures distance to the
            // origin instead.
            double t = len2 < 1e-9 ? 0 : Math.max(0, Math.min(1, ((mouseX - origin.x()) * ax + (mouseYUp - origin.y()) * ay) / len2));
            double d = Math.hypot(mouseX - (origin.x() + ax * t), mouseYUp - (origin.y() + ay * t));
            // 8.4 px equals PICK_TOLERANCE plus GIZMO_LINE_HALF_WIDTH (6 + 2.4) but is written as
            // a literal, so changing those constants does not move it. Example: origin (100, 100),
            // tip (156, 100), mouse (130, 105) gives t = 30/56, nearest point (130, 100) and d =
            // 5, a hit. Ties keep the lower axis index.
            if (d <= 8.4f && d < bestDist) {
                bestDist = d;
                bestAxis = i;
            }
        }
        return bestAxis;
    }

    /** 旋转模式且有激活把手时，拾取鼠标下的旋转弧（0/1/2），否则返回 {@code -1}。 */
    public static int pickRotateArc(SelectionState selection, double mouseX, double mouseY, CameraContext cam) {
        GizmoHandle active = selection.activeHandle();
        // Same check as pickMoveAxis but for ROTATE; any other mode returns -1.
        if (active == null || selection.gizmoMode() != SelectionState.GizmoMode.ROTATE) return -1;
        return pickArcAt(handleOrigin(selection, active), mouseX, mouseY, cam);
    }

    /**
     * 三条旋转弧（与 {@link #addArc} 同分段）的屏幕空间拾取：弧按折线段逐段求
     * 鼠标距离，返回阈值内最近的弧；无则 {@code -1}。
     */
    public static int pickArcAt(Vec3 originWorld, double mouseX, double mouseY, CameraContext cam) {
        // The segment count, the 1.5π span and ARC_PX must match addArc and addRotateArcs, or the
        // hit zones drift away from the drawn arcs.
        final int segments = 12;
        double arcRadius = worldLenForPixels(originWorld, ARC_PX, cam);
        double mouseYUp = cam.screenH() - mouseY;
        Vec3[][] arcPlanes = {
                {new Vec3(0, 1, 0), new Vec3(0, 0, 1)},
                {new Vec3(0, 0, 1), new Vec3(1, 0, 0)},
                {new Vec3(1, 0, 0), new Vec3(0, 1, 0)}
        };
        int bestArc = -1;
        double bestDist = Double.MAX_VALUE;
        for (int a = 0; a < 3; a++) {
            Vec3 u = arcPlanes[a][0], v = arcPlanes[a][1];
            Vec3 prev = originWorld.add(u.scale(arcRadius)); // 始于弧首 (i=0)
            for (int i = 1; i <= segments; i++) {
                double angle = (double) i / segments * 1.5 * Math.PI;
                Vec3 next = originWorld.add(u.scale(Math.cos(angle) * arcRadius)).add(v.scale(Math.sin(angle) * arcRadius));
                // A segment with an end behind the camera returns MAX_VALUE and fails the
                // threshold. Ties keep the arc found first, so lower indices win.
                double d = pointSegmentDistanceScreen(mouseX, mouseYUp, prev, next, cam);
                if (d <= 8.4f && d < bestDist) {
                    bestDist = d;
                    bestArc = a;
                }
                prev = next;
            }
        }
        return bestArc;
    }

    /** 把手的世界位置（角 → 角坐标；中心 → 选区中心）。 */
    private static Vec3 handleOrigin(SelectionState selection, GizmoHandle handle) {
        // Same position rule as collectGizmoParts and pickHandle, so picking happens where the
        // gizmo is drawn.
        return handle.isCorner() ? handle.cornerPos(selection)
                : new Vec3(selection.centerX(), selection.centerY(), selection.centerZ());
    }

    /** 屏幕空间点到投影线段 (a→b) 的像素距离；任一端点在相机背后时返回 MAX_VALUE。 */
    private static double pointSegmentDistanceScreen(double px, double py, Vec3 a, Vec3 b, CameraContext cam) {
        // py must already be flipped to y-up, as pickArcAt does with mouseYUp.
        Vec2 pa = project(a, cam), pb = project(b, cam);
        if (pa == null || pb == null) return Double.MAX_VALUE;
        double ax = pb.x() - pa.x(), ay = pb.y() - pa.y();
        double len2 = ax * ax + ay * ay;
        // Same clamped projection as pickAxisAt; a segment shorter than about 3e-5 px is measured
        // from its start point.
        double t = len2 < 1e-9 ? 0 : Math.max(0, Math.min(1, ((px - pa.x()) * ax + (py - pa.y()) * ay) / len2));
        return Math.hypot(px - (pa.x() + ax * t), py - (pa.y() + ay * t));
    }

    /** 投影判定点在相机背后的 epsilon（剪裁空间 w）。 */
    private static final float BEHIND_EPS = 0.0001f;
}
