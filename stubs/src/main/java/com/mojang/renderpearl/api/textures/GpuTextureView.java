// Stand-in for Minecraft's GPU texture view (not the real class): a plain object, no GPU.
package com.mojang.renderpearl.api.textures;

public class GpuTextureView implements AutoCloseable {
    @Override
    public void close() { }
}
