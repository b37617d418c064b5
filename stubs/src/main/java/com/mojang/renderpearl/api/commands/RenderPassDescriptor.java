// Stand-in for Minecraft's RenderPassDescriptor (not the real class): a plain value.
package com.mojang.renderpearl.api.commands;

import com.mojang.renderpearl.api.textures.GpuTextureView;
import java.util.function.Supplier;

public record RenderPassDescriptor(Supplier<String> label, GpuTextureView colorAttachment, GpuTextureView depthAttachment) {
    public static Builder builder(Supplier<String> label) {
        return new Builder(label);
    }

    public static final class Builder {
        private final Supplier<String> label;
        private GpuTextureView color, depth;

        private Builder(Supplier<String> label) { this.label = label; }

        public Builder withColorAttachment(GpuTextureView view) { color = view; return this; }

        public RenderPassDescriptor build() { return new RenderPassDescriptor(label, color, depth); }
    }
}
