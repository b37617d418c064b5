/*
 * Draws the brush outline over the world after the main level pass by running three vertices
 * through a custom decal shader pipeline. initialize hooks renderDecal into the end-of-main-level
 * render event; each frame renderDecal reads camera matrices and brush parameters from BrushState,
 * packs them into a std140 uniform block through writeBrushUbo, and binds that block with the
 * scene depth texture and the brush shape mask. The uniform ring buffer is created on the first
 * draw. After close sets the flag, the next render callback frees it, and reopen lets drawing
 * resume.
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
import com.mojang.renderpearl.api.textures.FilterMode;
import com.mojang.renderpearl.api.textures.GpuSampler;
import com.mojang.renderpearl.api.textures.GpuTextureView;
import com.syletro.GodMode;
import com.syletro.client.godmode.brush.BrushLibrary;
import com.syletro.client.godmode.brush.BrushShape;
import com.syletro.client.godmode.session.GodModeSession;
import com.syletro.client.godmode.ui.GodModeScreen;

import java.nio.ByteBuffer;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BindGroupLayouts;
import net.minecraft.client.renderer.DynamicGpuDataStorage;
import net.minecraft.client.renderer.MappableRingBuffer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.util.ARGB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Renders the brush decal as a full-screen pass driven by {@code core/decal}, reading the main
 * depth buffer and the brush shape mask.
 *
 * <p>All brush parameters ride a small uniform buffer backed by a mappable ring buffer. The depth
 * {@code GpuTextureView} is re-fetched every frame.
 */
public final class BrushDecalRenderer {
    /**
     * Alpha 200 of 255 keeps the decal partly see-through. BrushInfo.write unpacks this colour
     * into a float RGBA vec4, and the translucent blend mixes it over the existing colour.
     */
    private static final int DECAL_COLOR = ARGB.color(200, 60, 140, 255);

    /** std140 block: invProj, proj, invViewRot (mat4), then 7 vec4 fields = 304 bytes. */
    private static final int BRUSH_UBO_SIZE = new Std140SizeCalculator()
            .putMat4f().putMat4f().putMat4f()
            .putVec4().putVec4().putVec4().putVec4().putVec4().putVec4().putVec4()
            .get();

    // Number of UBO blocks the ring buffer is sized for.
    private static final int UBO_CAPACITY = 4;

    /**
     * The uniform name "BrushInfo" has to match the name passed to setUniform in renderDecal, or
     * the buffer slice is not bound.
     */
    public static final BindGroupLayout BRUSH_INFO_LAYOUT = BindGroupLayout.builder()
            .withUniform("BrushInfo", UniformType.UNIFORM_BUFFER)
            .build();

    /**
     * "BrushSampler" has to match the setUniform call that binds the shape mask with its linear
     * sampler.
     */
    public static final BindGroupLayout BRUSH_MASK_LAYOUT = BindGroupLayout.builder()
            .withUniform("BrushSampler", UniformType.COMBINED_IMAGE_SAMPLER)
            .build();

    /**
     * The bind group layouts are listed as brush info, the shared "InSampler" layout (which
     * carries the depth texture here), then the mask. No vertex buffer is ever set and only three
     * vertices are drawn. Culling is off, so the winding the shader gives those vertices cannot
     * drop the triangle.
     */
    private static final RenderPipeline DECAL_PIPELINE = RenderPipeline
            .builder()
            .withLocation(GodMode.id("pipeline/decal"))
            .withVertexShader(GodMode.id("core/decal"))
            .withFragmentShader(GodMode.id("core/decal"))
            .withBindGroupLayout(BRUSH_INFO_LAYOUT)
            .withBindGroupLayout(BindGroupLayouts.IN_SAMPLER)
            .withBindGroupLayout(BRUSH_MASK_LAYOUT)
            .withPrimitiveTopology(PrimitiveTopology.TRIANGLES)
            .withColorTargetState(new ColorTargetState(BlendFunction.TRANSLUCENT))
            .withCull(false)
            .build();

    /**
     * Null until the first writeBrushUbo, and null again after releaseUbo; it is only touched from
     * the render callback path.
     */
    private static MappableRingBuffer brushUbo;

    /** Set by {@link #close()}; while set, each frame releases the UBO instead of drawing.
     *  Reset by {@link #reopen()}. */
    private static volatile boolean closed;

    private BrushDecalRenderer() {
    }

    public static void initialize() {
        // Each call adds another listener, so calling this twice would draw the decal twice per
        // frame.
        LevelRenderEvents.END_MAIN.register((LevelRenderContext context) -> {
            renderDecal();
        });
    }

    public static void prewarmPipeline() {
        // Fetches the compiled pipeline ahead of time, so the first frame that shows the brush
        // does not pay to build it.
        RenderSystem.getCompiledPipeline(DECAL_PIPELINE);
    }

    private static void renderDecal() {
        // This check comes before the session check, so the buffer is freed even when god mode is
        // inactive. Repeating it on later closed frames does nothing because releaseUbo checks for
        // null.
        if (closed) { releaseUbo(); return; }
        if (!GodModeSession.get().isActive() || !BrushState.INSTANCE.isValid()
                || GodModeScreen.isCurveEditing()) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        RenderTarget mainTarget = minecraft.gameRenderer.mainRenderTarget();
        GpuTextureView depth = mainTarget.getDepthTextureView();
        GpuTextureView color = mainTarget.getColorTextureView();
        // Without both views there is nothing to read depth from or draw into, so the frame is
        // skipped.
        if (depth == null || color == null) {
            return;
        }

        BrushState bs = BrushState.INSTANCE;
        // The projection the world was rendered with this frame, passed along with its inverse.
        CameraRenderState cameraState = minecraft.gameRenderer.gameRenderState().levelRenderState.cameraRenderState;
        // invert(new Matrix4f()) writes each inverse into a fresh matrix and leaves the camera
        // state untouched. Only the view rotation is inverted; the camera position travels
        // separately as a vec4.
        GpuBufferSlice uboSlice = writeBrushUbo(new BrushInfo(
                cameraState.projectionMatrix.invert(new Matrix4f()),
                cameraState.projectionMatrix,
                cameraState.viewRotationMatrix.invert(new Matrix4f()),
                cameraState.pos,
                bs.center(), bs.normal(), bs.uAxis(), bs.vAxis(), bs.radius(), bs.strength(),
                DECAL_COLOR, mainTarget.width, mainTarget.height));

        // Nearest filtering keeps depth samples from being averaged across the edge between a near
        // surface and a far one.
        GpuSampler depthSampler = RenderSystem.getSamplerCache()
                .getClampToEdge(FilterMode.NEAREST);

        CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
        RenderPassDescriptor descriptor = RenderPassDescriptor.builder(() -> "GodMode brush decal")
                .withColorAttachment(color).build();
        BrushShape shape = bs.shape();
        // With no shape or no mask texture there is nothing to stamp. The uniform data already
        // written this frame is then simply not bound.
        if (shape == null) return;
        GpuTextureView maskView = BrushLibrary.INSTANCE.maskView(shape);
        if (maskView == null) return;
        CompiledRenderPipeline decalPipeline = RenderSystem.getCompiledPipeline(DECAL_PIPELINE);
        // try-with-resources ends the pass after the single draw of 3 vertices and 1 instance.
        try (RenderPass pass = encoder.createRenderPass(descriptor)) {
            pass.setPipeline(decalPipeline);
            pass.setUniform("BrushInfo", uboSlice);
            pass.setUniform("InSampler", depth, depthSampler);
            // Linear filtering smooths the mask edges when it is stretched over a large radius.
            GpuSampler maskSampler = RenderSystem.getSamplerCache().getClampToEdge(FilterMode.LINEAR);
            pass.setUniform("BrushSampler", maskView, maskSampler);
            pass.draw(3, 1, 0, 0);
        }
    }

    /**
     * Carries one frame's camera and brush values into the uniform buffer. Double vectors are
     * narrowed to float, and colour is split into 0 to 1 channels.
     */
    record BrushInfo(Matrix4f invProj, Matrix4f projMat, Matrix4f invViewRot, Vec3 cameraPos,
                     Vec3 brushCenter, Vec3 brushNormal, Vec3 uAxis, Vec3 vAxis, float radius, float strength, int color,
                     int screenWidth, int screenHeight)
            implements DynamicGpuDataStorage.DynamicGpuData {
        /**
         * The write order must match BRUSH_UBO_SIZE and the shader block: three mat4s, then camera
         * position (w 1), colour, centre with radius in w, strength/width/height, normal, u axis
         * and v axis (w 0).
         */
        @Override public void write(ByteBuffer buffer) {
            Std140Builder.intoBuffer(buffer)
                    .putMat4f(this.invProj)
                    .putMat4f(this.projMat)
                    .putMat4f(this.invViewRot)
                    .putVec4((float) this.cameraPos.x, (float) this.cameraPos.y, (float) this.cameraPos.z, 1.0F)
                    .putVec4(ARGB.redFloat(this.color), ARGB.greenFloat(this.color), ARGB.blueFloat(this.color), ARGB.alphaFloat(this.color))
                    .putVec4((float) this.brushCenter.x, (float) this.brushCenter.y, (float) this.brushCenter.z, this.radius)
                    .putVec4(this.strength, this.screenWidth, this.screenHeight, 0.0F)
                    .putVec4((float) this.brushNormal.x, (float) this.brushNormal.y, (float) this.brushNormal.z, 0.0F)
                    .putVec4((float) this.uAxis.x, (float) this.uAxis.y, (float) this.uAxis.z, 0.0F)
                    .putVec4((float) this.vAxis.x, (float) this.vAxis.y, (float) this.vAxis.z, 0.0F);
        }
    }

    /** Writes {@code info} into the start of the current UBO buffer and returns that slice for
     *  binding. */
    private static GpuBufferSlice writeBrushUbo(BrushInfo info) {
        // Created on first use, and again after releaseUbo, with room for UBO_CAPACITY blocks.
        if (brushUbo == null) {
            brushUbo = new MappableRingBuffer(() -> "GodMode Brush UBO",
                    130, BRUSH_UBO_SIZE * UBO_CAPACITY);
        }
        // The mapped view is closed when the try block ends, which ends the write mapping before
        // the slice is bound.
        try (GpuBufferSlice.MappedView view = brushUbo.currentBuffer()
                .slice(0, BRUSH_UBO_SIZE).map(false, true)) {
            info.write(view.data());
        }
        // Returns the same range that was just written, as long as the ring has not moved to
        // another buffer in between.
        return brushUbo.currentBuffer().slice(0, BRUSH_UBO_SIZE);
    }

    /** Marks the renderer closed; the UBO is released on the next rendered frame. */
    public static void close() { closed = true; }
    /**
     * Clears the flag; the next drawing frame recreates the buffer lazily through writeBrushUbo.
     */
    public static void reopen() { closed = false; }
    /**
     * Nulling the field after close is what makes writeBrushUbo allocate a new buffer rather than
     * reuse a closed one.
     */
    private static void releaseUbo() { if (brushUbo != null) { brushUbo.close(); brushUbo = null; } }
}
