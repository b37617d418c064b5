// Stand-in for Minecraft's BindGroupLayout (not the real class): a token; the builder keeps no uniform slots.
package com.mojang.renderpearl.api.pipeline;

public record BindGroupLayout() {
    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder withUniform(String name, UniformType type) {
            return this;
        }

        public BindGroupLayout build() {
            return new BindGroupLayout();
        }
    }
}
