// Stand-in for Minecraft's blaze3d RenderPipeline (not the real class): a plain description, no GPU.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.Identifier;

public class RenderPipeline {
    public final Identifier location;
    public final Identifier vertexShader, fragmentShader;
    public final List<String> samplers;
    public final Map<String, Object> defines;
    public final VertexFormat vertexFormat;
    public final VertexFormat.Mode mode;
    public final DepthStencilState depthStencilState;

    private RenderPipeline(Builder b) {
        location = b.location;
        vertexShader = b.vertexShader;
        fragmentShader = b.fragmentShader;
        samplers = List.copyOf(b.samplers);
        defines = Map.copyOf(b.defines);
        vertexFormat = b.vertexFormat;
        mode = b.mode;
        depthStencilState = b.depthStencilState;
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
        private Identifier location, vertexShader, fragmentShader;
        private final List<String> samplers = new ArrayList<>();
        private final Map<String, Object> defines = new LinkedHashMap<>();
        private VertexFormat vertexFormat;
        private VertexFormat.Mode mode;
        private DepthStencilState depthStencilState;

        private void apply(Builder other) {
            if (other.location != null) location = other.location;
            if (other.vertexShader != null) vertexShader = other.vertexShader;
            if (other.fragmentShader != null) fragmentShader = other.fragmentShader;
            samplers.addAll(other.samplers);
            defines.putAll(other.defines);
            if (other.vertexFormat != null) { vertexFormat = other.vertexFormat; mode = other.mode; }
            if (other.depthStencilState != null) depthStencilState = other.depthStencilState;
        }

        private Builder copy() {
            Builder b = new Builder();
            b.apply(this);
            return b;
        }

        public Builder withLocation(String path) { return withLocation(Identifier.withDefaultNamespace(path)); }

        public Builder withLocation(Identifier id) { location = id; return this; }

        public Builder withVertexShader(String path) { return withVertexShader(Identifier.withDefaultNamespace(path)); }

        public Builder withVertexShader(Identifier id) { vertexShader = id; return this; }

        public Builder withFragmentShader(String path) { return withFragmentShader(Identifier.withDefaultNamespace(path)); }

        public Builder withFragmentShader(Identifier id) { fragmentShader = id; return this; }

        public Builder withSampler(String name) { samplers.add(name); return this; }

        public Builder withShaderDefine(String name) { defines.put(name, Boolean.TRUE); return this; }

        public Builder withShaderDefine(String name, float value) { defines.put(name, value); return this; }

        public Builder withShaderDefine(String name, int value) { defines.put(name, value); return this; }

        public Builder withVertexFormat(VertexFormat format, VertexFormat.Mode mode) {
            this.vertexFormat = format;
            this.mode = mode;
            return this;
        }

        public Builder withDepthStencilState(DepthStencilState state) { depthStencilState = state; return this; }

        public Snippet buildSnippet() { return new Snippet(copy()); }

        public RenderPipeline build() {
            if (location == null) throw new IllegalStateException("Missing location");
            return new RenderPipeline(this);
        }
    }
}
