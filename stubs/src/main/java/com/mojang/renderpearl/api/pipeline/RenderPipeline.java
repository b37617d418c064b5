// Stand-in for Minecraft's GPU RenderPipeline (not the real class): a plain description, no GPU.
package com.mojang.renderpearl.api.pipeline;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.Identifier;

public class RenderPipeline {
    public final Identifier location, vertexShader, fragmentShader;
    public final List<BindGroupLayout> bindGroupLayouts;
    public final PrimitiveTopology topology;
    public final ColorTargetState colorTargetState;
    public final boolean cull;

    private RenderPipeline(Builder b) {
        location = b.location;
        vertexShader = b.vertexShader;
        fragmentShader = b.fragmentShader;
        bindGroupLayouts = List.copyOf(b.layouts);
        topology = b.topology;
        colorTargetState = b.colorTargetState;
        cull = b.cull;
    }

    public Identifier getLocation() { return location; }

    public static Builder builder(Snippet... snippets) {
        // No Snippet can be made, so the array holds nothing to apply.
        return new Builder();
    }

    public static final class Snippet {
        private Snippet() { }
    }

    public static final class Builder {
        private Identifier location, vertexShader, fragmentShader;
        private final List<BindGroupLayout> layouts = new ArrayList<>();
        private PrimitiveTopology topology = PrimitiveTopology.TRIANGLES;
        private ColorTargetState colorTargetState;
        private boolean cull = true;

        public Builder withLocation(Identifier id) { location = id; return this; }

        public Builder withVertexShader(Identifier id) { vertexShader = id; return this; }

        public Builder withFragmentShader(Identifier id) { fragmentShader = id; return this; }

        public Builder withBindGroupLayout(BindGroupLayout layout) { layouts.add(layout); return this; }

        public Builder withPrimitiveTopology(PrimitiveTopology topology) { this.topology = topology; return this; }

        public Builder withColorTargetState(ColorTargetState state) { colorTargetState = state; return this; }

        public Builder withCull(boolean cull) { this.cull = cull; return this; }

        public RenderPipeline build() {
            if (location == null) throw new IllegalStateException("Missing location");
            return new RenderPipeline(this);
        }
    }
}
