/*
 * Draws the curves being edited in god mode over the main color target at the end of the main
 * level render. Each frame, renderFrame samples every curve, working on a scaled copy while a zoom
 * preview is active. PartList projects each pair of neighbouring points into a screen-space
 * segment, and one three-vertex draw is issued per segment, each reading its own std140 block from
 * a mapped ring buffer. The ring buffer and its block size are static state: writePartUbo creates
 * them on first use, and the frame after close() releases them. initialize() must run once to hook
 * the frame callback.
 */
package com.syletro.client.godmode.curve;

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
import com.mojang.renderpearl.api.textures.FilterMode;
import com.mojang.renderpearl.api.textures.GpuSampler;
import com.syletro.GodMode;
import com.syletro.client.godmode.render.GizmoRenderer;
import com.syletro.client.godmode.session.GodModeSession;
import com.syletro.client.godmode.ui.GodModeScreen;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BindGroupLayouts;
import net.minecraft.client.renderer.MappableRingBuffer;
import net.minecraft.util.ARGB;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * 画布曲线渲染：走 RenderPearl 命令管线 + {@code core/curve} 着色，在
 * {@link LevelRenderEvents#END_MAIN} 阶段绘制。把曲线的每段线投影成 2D 屏幕空间线段
 * （GizmoRenderer.project），同时携带两端世界点供 GPU 端使用。
 *
 * <p>{@code IN_SAMPLER/PROJECTION} 来自通用布局，{@code CURVE_PART_LAYOUT}
 * 只含每段的 UBO（每段在 ring-buffer 中占独立的块）。
 */
public final class CurveRenderer {
    // CurvePart UBO: std140 (0, halfWidth)(vec4) + color(vec4) + 屏幕端点 a(vec4) + 屏幕端点 b(vec4)
    // + 世界端点 a(vec4) + 世界端点 b(vec4)
    private static final int PART_UBO_SIZE = new Std140SizeCalculator()
            .putVec4().putVec4().putVec4().putVec4().putVec4().putVec4().get();
    /**
     * Caps segments per frame; PartList drops anything past this count, so index * blockSize never
     * runs past the ring buffer sized blockSize * MAX_PARTS.
     */
    private static final int MAX_PARTS = 1024;

    // 配色（青/白）
    private static final int CURVE_LINE = ARGB.color(210, 80, 220, 255);
    private static final int POLYLINE_COLOR = ARGB.color(210, 120, 235, 255);
    private static final int SKELETON_COLOR = ARGB.color(70, 255, 255, 255);
    /**
     * Half-width for sampled curve segments; control skeleton segments use the thinner 0.7 passed
     * inline in renderFrame.
     */
    private static final float CURVE_HALF_WIDTH = 1.8F;

    public static final BindGroupLayout CURVE_PART_LAYOUT = BindGroupLayout.builder()
            .withUniform("CurvePart", UniformType.UNIFORM_BUFFER).build();

    private static final RenderPipeline CURVE_PIPELINE = RenderPipeline.builder()
            .withLocation(GodMode.id("pipeline/curve"))
            .withVertexShader(GodMode.id("core/curve"))
            .withFragmentShader(GodMode.id("core/curve"))
            // IN_SAMPLER/PROJECTION 来自通用布局；CURVE_PART_LAYOUT 只含每段 UBO
            .withBindGroupLayout(CURVE_PART_LAYOUT)
            .withBindGroupLayout(BindGroupLayouts.PROJECTION)
            .withBindGroupLayout(BindGroupLayouts.IN_SAMPLER)
            .withPrimitiveTopology(PrimitiveTopology.TRIANGLES)
            .withColorTargetState(new ColorTargetState(BlendFunction.TRANSLUCENT))
            .withCull(false)
            .build();

    /**
     * Created lazily by writePartUbo and nulled by renderFrame once closed is set, so it may be
     * null between frames.
     */
    private static MappableRingBuffer partUbo;
    private static int blockSize;
    private static boolean initialized;
    /**
     * Volatile so a close() or reopen() from another thread is seen by the next frame callback.
     */
    private static volatile boolean closed;

    private CurveRenderer() {}

    /** 注册 END_MAIN 帧回调。重复调用只注册一次。 */
    public static void initialize() {
        if (!initialized) {
            // The flag only guards this method, so calling it twice does not add a second callback
            // that would draw every curve twice.
            LevelRenderEvents.END_MAIN.register(context -> renderFrame());
            initialized = true;
        }
    }

    /** 预热曲线 pipeline。 */
    public static void prewarmPipeline() {
        // Compiling ahead of time keeps the cost out of the first frame that actually draws a
        // curve.
        RenderSystem.getCompiledPipeline(CURVE_PIPELINE);
    }

    /** 渲染器进入关闭态，下一帧释放 UBO。 */
    public static void close() {
        // Only sets a flag; the ring buffer is freed inside the next frame callback, and reopen()
        // lets drawing resume with a newly allocated buffer.
        closed = true;
    }

    public static void reopen() {
        closed = false;
    }

    // --------------------------------------------------------------------
    // 段列表：曲线每段切成 2D 屏幕空间线段
    // --------------------------------------------------------------------

    /** 屏幕线段 + 两端世界点 + 颜色/宽度 */
    record Part(float ax, float ay, float bx, float by,
                Vec3 aw, Vec3 bw, float halfWidth, int color) {}

    /** 收集本帧所有可见曲线线段 */
    static final class PartList {
        private final List<Part> parts = new ArrayList<>();

        void addLine(Vec3 a, Vec3 b, GizmoRenderer.CameraContext cam, int color, float halfWidth) {
            // Excess segments are silently dropped rather than growing past the ring buffer
            // capacity.
            if (parts.size() >= MAX_PARTS) return;
            GizmoRenderer.Vec2 pa = GizmoRenderer.project(a, cam);
            GizmoRenderer.Vec2 pb = GizmoRenderer.project(b, cam);
            // If either endpoint fails to project, the whole segment is skipped; the world points
            // are kept alongside the screen points for the GPU block.
            if (pa == null || pb == null) return;
            parts.add(new Part(pa.x(), pa.y(), pb.x(), pb.y(), a, b, halfWidth, color));
        }

        boolean isEmpty() { return parts.isEmpty(); }
        Part get(int index) { return parts.get(index); }
        int size() { return parts.size(); }
    }

    // --------------------------------------------------------------------
    // 帧渲染
    // --------------------------------------------------------------------

    private static void renderFrame() {
        // Release runs before every other check, so the buffer is freed even when no curve would
        // be drawn this frame.
        if (closed) {
            if (partUbo != null) {
                partUbo.close();
                partUbo = null;
            }
            blockSize = 0;
            return;
        }
        // Drawing happens only while a session is active and the screen is in curve editing mode;
        // the other guards avoid touching a missing level, player or render target.
        if (!GodModeSession.get().isActive() || !GodModeScreen.isCurveEditing()) return;
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.player == null) return;
        RenderTarget mainTarget = minecraft.gameRenderer.mainRenderTarget();
        if (mainTarget == null
                || mainTarget.getColorTextureView() == null
                || mainTarget.getDepthTextureView() == null) return;

        CurveState state = CurveState.INSTANCE;
        if (state.curves().isEmpty()) return;

        GizmoRenderer.CameraContext cam = GizmoRenderer.CameraContext.capture();
        PartList parts = new PartList();

        // 缩放预览（仅 zooming 时生效）
        Vec3 zoomCenter = state.isZooming() ? state.zoomCenter() : null;
        // A factor of 1 makes applyZoom return the curve itself, so no copy is made outside a zoom
        // preview.
        float zoom = state.isZooming() ? state.zoomPreview() : 1.0F;

        for (int ci = 0; ci < state.curves().size(); ci++) {
            Curve curve = state.curves().get(ci);
            // The preview scales a copy only, so the stored curve stays unchanged until
            // CurveState.commitZoom applies the same scaling in place.
            Curve display = applyZoom(curve, zoomCenter, zoom);
            // Colour depends on the stored curve's type; any type other than POLYLINE gets the
            // curve colour.
            int lineColor = curve.type() == Curve.Type.POLYLINE ? POLYLINE_COLOR : CURVE_LINE;
            // 采样曲线段
            List<Vec3> points = CurveMath.sampleForRender(display);
            // Starting at 1 joins each sampled point to the previous one, so n points yield n - 1
            // segments and a single point yields none.
            for (int i = 1; i < points.size(); i++) {
                parts.addLine(points.get(i - 1), points.get(i), cam, lineColor, CURVE_HALF_WIDTH);
            }
            // 控制骨架（细线）
            for (int i = 1; i < display.positions().size(); i++) {
                // The skeleton joins the control positions in list order, drawn faint and thin
                // over the sampled curve.
                parts.addLine(display.positions().get(i - 1), display.positions().get(i),
                        cam, SKELETON_COLOR, 0.7F);
            }
        }
        // Returning here keeps partUbo untouched, which matters because rotate() below needs the
        // buffer that writePartUbo allocates.
        if (parts.isEmpty()) return;

        GpuSampler nearestSampler = RenderSystem.getSamplerCache().getClampToEdge(FilterMode.NEAREST);
        CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
        RenderPassDescriptor descriptor = RenderPassDescriptor.builder(() -> "GodMode curve")
                .withColorAttachment(mainTarget.getColorTextureView())
                .build();
        GpuBufferSlice projSlice = RenderSystem.getProjectionMatrixBuffer();
        // Without a projection matrix buffer nothing is drawn this frame.
        if (projSlice == null) return;
        CompiledRenderPipeline curvePipeline = RenderSystem.getCompiledPipeline(CURVE_PIPELINE);
        // Only the color view is attached; closing the pass at the end of the try block ends it
        // before the ring buffer rotates.
        try (RenderPass renderPass = encoder.createRenderPass(descriptor)) {
            renderPass.setPipeline(curvePipeline);
            renderPass.setUniform("Projection", projSlice);
            // The depth texture is bound as a sampled input through the nearest clamp-to-edge
            // sampler instead of as a depth attachment.
            renderPass.setUniform("InSampler", mainTarget.getDepthTextureView(), nearestSampler);
            for (int i = 0; i < parts.size(); i++) {
                // Each segment gets its own block at offset i * blockSize, so a later write never
                // overwrites data for an earlier draw in the same pass.
                renderPass.setUniform("CurvePart", writePartUbo(parts.get(i), i));
                renderPass.draw(3, 1, 0, 0);
            }
        }
        // Safe to dereference because at least one part was written; rotating moves the next frame
        // onto another buffer of the ring.
        partUbo.rotate();
    }

    private static Curve applyZoom(Curve curve, Vec3 center, float factor) {
        // Returns the input unchanged when there is no center or the factor is within 0.0001 of 1.
        if (center == null || Math.abs(factor - 1.0F) < 0.0001F) return curve;
        // Scales both positions and handles about the center; for example center (0,0,0), factor 2
        // maps (1,2,3) to (2,4,6).
        Curve copy = new Curve(curve.type());
        for (Vec3 p : curve.positions()) {
            copy.positions().add(center.add(p.subtract(center).scale(factor)));
        }
        for (Vec3 p : curve.handles()) {
            copy.handles().add(center.add(p.subtract(center).scale(factor)));
        }
        return copy;
    }

    private static GpuBufferSlice writePartUbo(Part part, int index) {
        if (partUbo == null) {
            int alignment = RenderSystem.getDevice().getDeviceInfo()
                    .limits().minUniformOffsetAlignment();
            // Six std140 vec4 values take 96 bytes; rounding up to the device's minimum uniform
            // offset alignment makes every block offset legal to bind.
            blockSize = Mth.roundToward(PART_UBO_SIZE, alignment);
            partUbo = new MappableRingBuffer(() -> "GodMode Curve Part UBO", 130, blockSize * MAX_PARTS);
        }
        // Offsets step by the aligned block size, e.g. with a 256-byte alignment part 3 starts at
        // byte 768.
        int offset = index * blockSize;
        // The mapped view is closed by try-with-resources before the slice is returned for
        // binding.
        try (GpuBufferSlice.MappedView view = partUbo.currentBuffer().slice(offset, blockSize).map(false, true)) {
            ByteBuffer buf = view.data();
            Std140Builder.intoBuffer(buf)
                    .putVec4(0.0F, part.halfWidth(), 0.0F, 0.0F)
                    .putVec4(
                            ARGB.redFloat(part.color()),
                            ARGB.greenFloat(part.color()),
                            ARGB.blueFloat(part.color()),
                            ARGB.alphaFloat(part.color())
                    )
                    .putVec4(part.ax(), part.ay(), 0.0F, 0.0F)
                    .putVec4(part.bx(), part.by(), 0.0F, 0.0F)
                    .putVec4((float) part.aw().x, (float) part.aw().y, (float) part.aw().z, 0.0F)
                    .putVec4((float) part.bw().x, (float) part.bw().y, (float) part.bw().z, 0.0F);
        }
        // A new slice over the same range is returned for binding, since the view mapped above is
        // already closed.
        return partUbo.currentBuffer().slice(offset, blockSize);
    }
}
