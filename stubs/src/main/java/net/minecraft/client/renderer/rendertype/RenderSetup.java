// Stand-in for Minecraft's RenderSetup (not the real class): a plain description of how a render type draws.
package net.minecraft.client.renderer.rendertype;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;

public record RenderSetup(RenderPipeline pipeline, Map<String, Identifier> textures, boolean lightmap, boolean overlay,
                          LayeringTransform layeringTransform, boolean affectsCrumbling, OutlineProperty outline) {
    public enum OutlineProperty { NONE, IS_OUTLINE, AFFECTS_OUTLINE }

    public static Builder builder(RenderPipeline pipeline) {
        return new Builder(pipeline);
    }

    public static final class Builder {
        private final RenderPipeline pipeline;
        private final Map<String, Identifier> textures = new LinkedHashMap<>();
        private boolean lightmap, overlay, affectsCrumbling;
        private LayeringTransform layering = LayeringTransform.NO_LAYERING;
        private OutlineProperty outline = OutlineProperty.NONE;

        private Builder(RenderPipeline pipeline) { this.pipeline = pipeline; }

        public Builder withTexture(String sampler, Identifier texture) { textures.put(sampler, texture); return this; }

        public Builder useLightmap() { lightmap = true; return this; }

        public Builder useOverlay() { overlay = true; return this; }

        public Builder setLayeringTransform(LayeringTransform layering) { this.layering = layering; return this; }

        public Builder affectsCrumbling() { affectsCrumbling = true; return this; }

        public Builder setOutline(OutlineProperty outline) { this.outline = outline; return this; }

        public RenderSetup createRenderSetup() {
            return new RenderSetup(pipeline, Map.copyOf(textures), lightmap, overlay, layering, affectsCrumbling, outline);
        }
    }
}
