// Stand-in for Minecraft's GPU RenderPipeline (not the real class): a plain description, no GPU.
package com.mojang.renderpearl.api.pipeline;

import net.minecraft.resources.Identifier;

public class RenderPipeline {
    private RenderPipeline() {
    }

    public static Builder builder(Snippet... snippets) {
        // No Snippet can be made, so the array holds nothing to apply.
        return new Builder();
    }

    public static final class Snippet {
        private Snippet() { }
    }

    public static final class Builder {
        private Identifier location;

        public Builder withLocation(Identifier id) { location = id; return this; }

        public Builder withVertexShader(Identifier id) { return this; }

        public Builder withFragmentShader(Identifier id) { return this; }

        public Builder withBindGroupLayout(BindGroupLayout layout) { return this; }

        public Builder withPrimitiveTopology(PrimitiveTopology topology) { return this; }

        public Builder withColorTargetState(ColorTargetState state) { return this; }

        public Builder withCull(boolean cull) { return this; }

        public RenderPipeline build() {
            if (location == null) throw new IllegalStateException("Missing location");
            return new RenderPipeline();
        }
    }
}
