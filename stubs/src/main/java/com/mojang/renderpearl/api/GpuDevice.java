// Stand-in for Minecraft's GPU device (not the real class): plain objects, no GPU.
package com.mojang.renderpearl.api;

import com.mojang.renderpearl.api.commands.CommandEncoder;
import com.mojang.renderpearl.api.pipeline.CompiledRenderPipeline;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import java.util.HashMap;
import java.util.Map;

public class GpuDevice {
    private final Map<RenderPipeline, CompiledRenderPipeline> compiled = new HashMap<>();

    public record Limits(int minUniformOffsetAlignment) {
    }

    public record DeviceInfo(Limits limits) {
    }

    public DeviceInfo getDeviceInfo() {
        // The alignment is fixed at 256 here; the real device reports the graphics driver's limit.
        return new DeviceInfo(new Limits(256));
    }

    public CommandEncoder createCommandEncoder() {
        return new CommandEncoder();
    }

    public CompiledRenderPipeline precompilePipeline(RenderPipeline pipeline) {
        return compiled.computeIfAbsent(pipeline, CompiledRenderPipeline::new);
    }
}
