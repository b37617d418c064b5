// Stand-in for Minecraft's CompiledRenderPipeline (not the real class): the pipeline, marked compiled.
package com.mojang.renderpearl.api.pipeline;

public record CompiledRenderPipeline(RenderPipeline pipeline) {
}
