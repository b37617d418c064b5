// Stand-in for Minecraft's RenderTarget (not the real class): a size and two plain texture views.
package com.mojang.blaze3d.pipeline;

import com.mojang.renderpearl.api.textures.GpuTextureView;

public class RenderTarget {
    public int width, height;
    private GpuTextureView colorView, depthView;

    public RenderTarget(int width, int height) {
        resize(width, height);
    }

    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        this.colorView = new GpuTextureView();
        this.depthView = new GpuTextureView();
    }

    public GpuTextureView getColorTextureView() { return colorView; }

    public GpuTextureView getDepthTextureView() { return depthView; }
}
