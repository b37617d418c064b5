// Stand-in for Minecraft's DynamicTexture (not the real class): holds a NativeImage; upload counts and keeps a snapshot.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.renderpearl.api.textures.GpuTextureView;
import java.util.function.Supplier;
import org.jspecify.annotations.Nullable;

public class DynamicTexture extends AbstractTexture {
    private @Nullable NativeImage pixels;
    /** How many times the pixels were uploaded, and the pixels (ARGB) as last uploaded. */
    public int uploads;
    public int[] uploaded = new int[0];

    public DynamicTexture(Supplier<String> label, NativeImage pixels) {
        this.pixels = pixels;
        this.textureView = new GpuTextureView();
        upload();
    }

    public DynamicTexture(Supplier<String> label, int width, int height, boolean useCalloc) {
        this(label, new NativeImage(width, height, useCalloc));
    }

    public DynamicTexture(String label, int width, int height, boolean useCalloc) {
        this(() -> label, width, height, useCalloc);
    }

    public void upload() {
        if (pixels == null) throw new IllegalStateException("Trying to upload disposed texture " + textureView);
        uploaded = pixels.getPixels();
        uploads++;
    }

    public @Nullable NativeImage getPixels() {
        return pixels;
    }

    @Override
    public void close() {
        if (pixels != null) {
            pixels.close();
            pixels = null;
        }
        super.close();
    }
}
