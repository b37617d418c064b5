// Stand-in for Minecraft's GpuSampler (not the real class): a plain value.
package com.mojang.renderpearl.api.textures;

public record GpuSampler(boolean clampToEdge, FilterMode filter) {
}
