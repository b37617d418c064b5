// Stand-in for Minecraft's RenderSystem (not the real class): plain device objects; drawing does nothing.
package com.mojang.blaze3d.systems;

import com.mojang.renderpearl.api.GpuDevice;
import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;
import com.mojang.renderpearl.api.pipeline.CompiledRenderPipeline;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.joml.Matrix4fc;

public final class RenderSystem {
    /**
     * The device exists from class load here; Minecraft's getDevice throws until the renderer is
     * initialized.
     */
    private static final GpuDevice DEVICE = new GpuDevice();
    private static final SamplerCache SAMPLERS = new SamplerCache();
    private static final GpuBuffer PROJECTION = new GpuBuffer(() -> "Projection", 130, 64);

    private RenderSystem() {
    }

    public static GpuDevice getDevice() { return DEVICE; }

    public static SamplerCache getSamplerCache() { return SAMPLERS; }

    public static CompiledRenderPipeline getCompiledPipeline(RenderPipeline pipeline) {
        return DEVICE.precompilePipeline(pipeline);
    }

    /** Stand-in helper: the host writes the frame's projection here. */
    public static void setProjectionMatrix(Matrix4fc projection) {
        try (GpuBufferSlice.MappedView view = PROJECTION.slice().map(false, true)) {
            ByteBuffer data = view.data().order(ByteOrder.LITTLE_ENDIAN);
            for (float f : projection.get(new float[16])) data.putFloat(f);
        }
    }

    public static GpuBufferSlice getProjectionMatrixBuffer() { return PROJECTION.slice(); }
}
