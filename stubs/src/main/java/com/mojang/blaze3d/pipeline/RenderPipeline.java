// Stand-in for Minecraft's blaze3d RenderPipeline (not the real class): a plain description, no GPU.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.vertex.VertexFormat;
import net.minecraft.resources.Identifier;

public class RenderPipeline {
    public final Identifier location;

    private RenderPipeline(Builder b) {
        location = b.location;
    }

    public Identifier getLocation() { return location; }

    @Override
    public String toString() { return String.valueOf(location); }

    public static Builder builder(Snippet... snippets) {
        Builder builder = new Builder();
        for (Snippet snippet : snippets) builder.apply(snippet.builder);
        return builder;
    }

    public static final class Snippet {
        private final Builder builder;

        private Snippet(Builder builder) { this.builder = builder; }
    }

    public static final class Builder {
        private Identifier location;

        private void apply(Builder other) {
            if (other.location != null) location = other.location;
        }

        private Builder copy() {
            Builder b = new Builder();
            b.apply(this);
            return b;
        }

        public Builder withLocation(String path) { return withLocation(Identifier.withDefaultNamespace(path)); }

        public Builder withLocation(Identifier id) { location = id; return this; }

        public Builder withVertexShader(String path) { return withVertexShader(Identifier.withDefaultNamespace(path)); }

        /**
         * These shader, sampler, define, format and depth setters drop their arguments here;
         * Minecraft's builder keeps them.
         */
        public Builder withVertexShader(Identifier id) { return this; }

        public Builder withFragmentShader(String path) { return withFragmentShader(Identifier.withDefaultNamespace(path)); }

        public Builder withFragmentShader(Identifier id) { return this; }

        public Builder withSampler(String name) { return this; }

        public Builder withShaderDefine(String name) { return this; }

        public Builder withShaderDefine(String name, float value) { return this; }

        public Builder withVertexFormat(VertexFormat format, VertexFormat.Mode mode) {
            return this;
        }

        public Builder withDepthStencilState(DepthStencilState state) { return this; }

        public Snippet buildSnippet() { return new Snippet(copy()); }

        public RenderPipeline build() {
            // Only a missing location fails here; Minecraft's build also rejects missing shaders
            // or vertex format.
            if (location == null) throw new IllegalStateException("Missing location");
            return new RenderPipeline(this);
        }
    }
}
