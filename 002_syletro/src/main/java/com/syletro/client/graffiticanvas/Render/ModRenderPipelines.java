/*
 * Defines three render pipelines for entity-format quads: a glow pipeline on this mod's own shader
 * and two cutout variants on the built-in entity shader. Each one starts from a shared snippet or
 * from the built-in matrices-and-fog or entity snippet. It then adds shaders, samplers and
 * defines, and is passed to RenderPipelines.register when its static field is initialised.
 */
package com.syletro.client.graffiticanvas.Render;

import com.mojang.blaze3d.pipeline.DepthStencilState;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

public class ModRenderPipelines {
    public static final Identifier GLOW_VERTEX_SHADER = Identifier.fromNamespaceAndPath("graffiti-canvas",
            "core/canvas_glow");
    public static final Identifier GLOW_FRAGMENT_SHADER = Identifier.fromNamespaceAndPath("graffiti-canvas",
            "core/canvas_glow");
    /**
     * Shared base for the glow pipeline: the same custom shader id for both stages, texture
     * samplers 0 and 2, the entity vertex layout drawn as quads, and the default depth state.
     */
    public static final RenderPipeline.Snippet GLOW_SNIPPET =
            RenderPipeline.builder(RenderPipelines.MATRICES_FOG_SNIPPET).withVertexShader(GLOW_VERTEX_SHADER)
                    .withFragmentShader(GLOW_FRAGMENT_SHADER).withSampler("Sampler0").withSampler("Sampler2")
                    .withVertexFormat(DefaultVertexFormat.ENTITY, VertexFormat.Mode.QUADS).withDepthStencilState(DepthStencilState.DEFAULT).buildSnippet();
    public static final RenderPipeline GLOW = RenderPipelines.register(
            RenderPipeline.builder(GLOW_SNIPPET).withLocation("pipeline/glow").withSampler("Sampler1").build()
    );

    /**
     * Uses the built-in entity shader with the EMISSIVE define instead of the custom glow shader.
     */
    public static final RenderPipeline.Snippet GLOW_CUTOUT_SNIPPET =
            RenderPipeline.builder(RenderPipelines.MATRICES_FOG_SNIPPET).withVertexShader("core/entity")
                    .withFragmentShader("core/entity").withShaderDefine("EMISSIVE").withSampler("Sampler0").withSampler("Sampler2")
                    .withVertexFormat(DefaultVertexFormat.ENTITY, VertexFormat.Mode.QUADS).withDepthStencilState(DepthStencilState.DEFAULT).buildSnippet();
    /**
     * The ALPHA_CUTOUT define carries the value 0.5 into the shader, and Sampler1 is added only at
     * this final build step, as in the other two pipelines.
     */
    public static final RenderPipeline GLOW_CUTOUT = RenderPipelines.register(
            RenderPipeline.builder(GLOW_CUTOUT_SNIPPET).withLocation("pipeline/glow_cutout").withShaderDefine("ALPHA_CUTOUT",
                    0.5f).withSampler("Sampler1").build()
    );
    public static final RenderPipeline ENTITY_SOLID_CUTOUT = RenderPipelines.register(
            RenderPipeline.builder(RenderPipelines.ENTITY_SNIPPET).withLocation("pipeline/entity_solid_cutout")
                    .withShaderDefine("ALPHA_CUTOUT", 0.5f).withSampler("Sampler1").build()
    );

    /**
     * Calling this loads the class, which runs the field initialisers above before these calls.
     */
    public static void initialize() {
        RenderPipelines.register(GLOW);
        RenderPipelines.register(GLOW_CUTOUT);
        RenderPipelines.register(ENTITY_SOLID_CUTOUT);
    }
}
