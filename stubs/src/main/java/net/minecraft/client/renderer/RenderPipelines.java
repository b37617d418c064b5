// Stand-in for Minecraft's RenderPipelines (not the real class): plain pipeline descriptions, kept by location.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.DepthStencilState;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;

public final class RenderPipelines {
    /** Every registered pipeline by location. */
    public static final Map<Identifier, RenderPipeline> ALL = new LinkedHashMap<>();
    /**
     * Adds nothing here, while the game's snippet binds the transform, projection and fog
     * uniforms, so pipelines built on it lack those uniforms.
     */
    public static final RenderPipeline.Snippet MATRICES_FOG_SNIPPET = RenderPipeline.builder().buildSnippet();
    public static final RenderPipeline.Snippet ENTITY_SNIPPET = RenderPipeline.builder(MATRICES_FOG_SNIPPET)
            .withVertexShader("core/entity").withFragmentShader("core/entity").withSampler("Sampler0").withSampler("Sampler2")
            .withVertexFormat(DefaultVertexFormat.ENTITY, VertexFormat.Mode.QUADS).withDepthStencilState(DepthStencilState.DEFAULT).buildSnippet();
    /**
     * Only these five pipelines are registered, far fewer than the game defines.
     */
    public static final RenderPipeline ENTITY_SOLID = register(RenderPipeline.builder(ENTITY_SNIPPET).withLocation("pipeline/entity_solid").build());
    public static final RenderPipeline ENTITY_CUTOUT_CULL = register(RenderPipeline.builder(ENTITY_SNIPPET).withLocation("pipeline/entity_cutout_cull").build());
    public static final RenderPipeline ENTITY_TRANSLUCENT_CULL = register(RenderPipeline.builder(ENTITY_SNIPPET).withLocation("pipeline/entity_translucent_cull").build());
    public static final RenderPipeline LINES = register(RenderPipeline.builder(MATRICES_FOG_SNIPPET).withLocation("pipeline/lines")
            .withVertexShader("core/rendertype_lines").withFragmentShader("core/rendertype_lines")
            .withVertexFormat(DefaultVertexFormat.POSITION_COLOR_NORMAL_LINE_WIDTH, VertexFormat.Mode.LINES).build());
    public static final RenderPipeline GUI_TEXTURED = register(RenderPipeline.builder(MATRICES_FOG_SNIPPET).withLocation("pipeline/gui_textured")
            .withVertexShader("core/position_tex_color").withFragmentShader("core/position_tex_color").withSampler("Sampler0")
            .withVertexFormat(DefaultVertexFormat.POSITION_TEX_COLOR, VertexFormat.Mode.QUADS).build());

    private RenderPipelines() {
    }

    public static RenderPipeline register(RenderPipeline pipeline) {
        ALL.put(pipeline.getLocation(), pipeline);
        return pipeline;
    }
}
