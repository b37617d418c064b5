// Stand-in for Minecraft's RenderSetup (not the real class): the textures a render type draws with; the other settings are not kept.
package net.minecraft.client.renderer.rendertype;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;

public record RenderSetup(Map<String, Identifier> textures) {
    public enum OutlineProperty { NONE, IS_OUTLINE, AFFECTS_OUTLINE }

    /**
     * The pipeline is dropped, so setups that differ only in pipeline are equal records here,
     * unlike Minecraft's, which keep it.
     */
    public static Builder builder(RenderPipeline pipeline) {
        return new Builder();
    }

    public static final class Builder {
        private final Map<String, Identifier> textures = new LinkedHashMap<>();

        private Builder() { }

        public Builder withTexture(String sampler, Identifier texture) { textures.put(sampler, texture); return this; }

        public Builder useLightmap() { return this; }

        public Builder useOverlay() { return this; }

        public Builder setLayeringTransform(LayeringTransform layering) { return this; }

        public Builder affectsCrumbling() { return this; }

        public Builder setOutline(OutlineProperty outline) { return this; }

        public RenderSetup createRenderSetup() {
            return new RenderSetup(Map.copyOf(textures));
        }
    }
}
