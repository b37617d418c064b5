// Stand-in for Minecraft's RenderPassDescriptor (not the real class): a token; the builder keeps nothing.
package com.mojang.renderpearl.api.commands;

import com.mojang.renderpearl.api.textures.GpuTextureView;
import java.util.function.Supplier;

public record RenderPassDescriptor() {
    public static Builder builder(Supplier<String> label) {
        return new Builder();
    }

    public static final class Builder {
        private Builder() { }

        public Builder withColorAttachment(GpuTextureView view) { return this; }

        public RenderPassDescriptor build() { return new RenderPassDescriptor(); }
    }
}
