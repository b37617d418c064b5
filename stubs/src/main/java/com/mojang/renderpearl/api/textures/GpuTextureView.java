// Stand-in for Minecraft's GPU texture view (not the real class): a plain object, no GPU.
package com.mojang.renderpearl.api.textures;

public class GpuTextureView implements AutoCloseable {
    private final String label;
    private final int width, height;
    private boolean closed;

    public GpuTextureView(String label, int width, int height) {
        this.label = label;
        this.width = width;
        this.height = height;
    }

    public String label() { return label; }

    public boolean isClosed() { return closed; }

    @Override
    public void close() { closed = true; }
}
