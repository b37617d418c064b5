// Stand-in for Minecraft's AbstractTexture (not the real class): a texture with a plain GPU view.
package net.minecraft.client.renderer.texture;

import com.mojang.renderpearl.api.textures.GpuTextureView;

public abstract class AbstractTexture implements AutoCloseable {
    protected GpuTextureView textureView;

    public GpuTextureView getTextureView() {
        if (textureView == null) throw new IllegalStateException("Texture does not exist, can't get texture view before something initializes it");
        return textureView;
    }

    @Override
    public void close() {
        if (textureView != null) textureView.close();
        textureView = null;
    }
}
