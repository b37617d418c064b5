// Stand-in for Minecraft's RenderPass (not the real class): draws nothing, counts the draw calls.
package com.mojang.renderpearl.api.commands;

import com.mojang.renderpearl.api.buffers.GpuBufferSlice;
import com.mojang.renderpearl.api.pipeline.CompiledRenderPipeline;
import com.mojang.renderpearl.api.textures.GpuSampler;
import com.mojang.renderpearl.api.textures.GpuTextureView;
import java.util.HashMap;
import java.util.Map;

public class RenderPass implements AutoCloseable {
    /** Draw calls made in all passes so far. */
    public static int totalDraws;
    private final Map<String, Object> uniforms = new HashMap<>();
    private CompiledRenderPipeline pipeline;
    private boolean closed;

    public void setPipeline(CompiledRenderPipeline pipeline) { this.pipeline = pipeline; }

    public void setUniform(String name, GpuBufferSlice slice) { uniforms.put(name, slice); }

    /**
     * The sampler is dropped and only the view is recorded; the real pass binds both.
     */
    public void setUniform(String name, GpuTextureView view, GpuSampler sampler) { uniforms.put(name, view); }

    public void draw(int vertexCount, int instanceCount, int firstVertex, int firstInstance) {
        if (closed) throw new IllegalStateException("Render pass is closed");
        if (pipeline == null) throw new IllegalStateException("No pipeline set");
        totalDraws++;
    }

    @Override
    public void close() { closed = true; }
}
