// Stand-in for Minecraft's GpuSampler (not the real class): a token, no sampler settings kept.
package com.mojang.renderpearl.api.textures;

public record GpuSampler() {
}
