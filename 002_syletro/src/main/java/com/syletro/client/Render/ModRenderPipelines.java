/*
 * Defines three render pipelines: a glow pipeline on the mod's own canvas_glow shaders, a glow
 * variant on the stock entity shaders with emissive and alpha-cutout defines, and an entity
 * pipeline with alpha cutout. Each pipeline is passed to register when the class initializes its
 * static fields, so calling initialize forces that loading, and it also hands each of the three
 * pipelines to register.
 */
package com.syletro.client.Render;

import com.mojang.blaze3d.pipeline.DepthStencilState;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

public class ModRenderPipelines {
    /**
     * Vertex and fragment stages share one identifier, so both shaders are looked up under the
     * same path in the graffiti-canvas namespace.
     */
    public static final Identifier GLOW_VERTEX_SHADER = Identifier.fromNamespaceAndPath("graffiti-canvas", "core/canvas_glow");
    public static final Identifier GLOW_FRAGMENT_SHADER = Identifier.fromNamespaceAndPath("graffiti-canvas", "core/canvas_glow");
    /**
     * The snippet extends the matrix and fog uniforms and fixes the entity vertex format in quads
     * with default depth state; pipelines built from it inherit all of these settings.
     */
    public static final RenderPipeline.Snippet GLOW_SNIPPET = RenderPipeline.builder(RenderPipelines.MATRICES_FOG_SNIPPET)
            .withVertexShader(GLOW_VERTEX_SHADER)
            .withFragmentShader(GLOW_FRAGMENT_SHADER)
            .withSampler("Sampler0")
            .withSampler("Sampler2")
            .withVertexFormat(DefaultVertexFormat.ENTITY, VertexFormat.Mode.QUADS)
            .withDepthStencilState(DepthStencilState.DEFAULT)
            .buildSnippet();
    /**
     * Sampler1 is added per pipeline, on top of Sampler0 and Sampler2 declared by the snippet.
     */
    public static final RenderPipeline GLOW = RenderPipelines.register(
            RenderPipeline.builder(GLOW_SNIPPET)
                    .withLocation("pipeline/glow")
                    .withSampler("Sampler1")
                    .build()
    );

    /**
     * Same layout as GLOW_SNIPPET but on the vanilla entity shaders compiled with the EMISSIVE
     * define instead of the custom glow shaders.
     */
    public static final RenderPipeline.Snippet GLOW_CUTOUT_SNIPPET = RenderPipeline.builder(RenderPipelines.MATRICES_FOG_SNIPPET)
            .withVertexShader("core/entity")
            .withFragmentShader("core/entity")
            .withShaderDefine("EMISSIVE")
            .withSampler("Sampler0")
            .withSampler("Sampler2")
            .withVertexFormat(DefaultVertexFormat.ENTITY, VertexFormat.Mode.QUADS)
            .withDepthStencilState(DepthStencilState.DEFAULT)
            .buildSnippet();
    /**
     * ALPHA_CUTOUT at 0.5 makes the entity shader discard fragments whose alpha falls below half.
     */
    public static final RenderPipeline GLOW_CUTOUT = RenderPipelines.register(
            RenderPipeline.builder(GLOW_CUTOUT_SNIPPET)
                    .withLocation("pipeline/glow_cutout")
                    .withShaderDefine("ALPHA_CUTOUT", 0.5f)
                    .withSampler("Sampler1")
                    .build()
    );

    /**
     * Starts from the stock entity snippet rather than a custom one, adding only the same 0.5
     * cutout and Sampler1.
     */
    public static final RenderPipeline ENTITY_SOLID_CUTOUT = RenderPipelines.register(
            RenderPipeline.builder(RenderPipelines.ENTITY_SNIPPET)
                    .withLocation("pipeline/entity_solid_cutout")
                    .withShaderDefine("ALPHA_CUTOUT", 0.5f)
                    .withSampler("Sampler1")
                    .build()
    );

    public static void initialize() {
        RenderPipelines.register(GLOW);
        RenderPipelines.register(GLOW_CUTOUT);
        RenderPipelines.register(ENTITY_SOLID_CUTOUT);
    }
}
