// Stand-in for Minecraft's NativeImage (not the real class): pixels in memory, PNG through javax.imageio.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    public enum Format { RGBA }

    private final int width, height;
    /** Pixels stored as ABGR, row-major. */
    private int[] pixels;

    public NativeImage(int width, int height, boolean useCalloc) {
        this(Format.RGBA, width, height, useCalloc);
    }

    /**
     * Format and useCalloc are ignored; pixels sit in a Java int array, not native memory as in
     * Minecraft.
     */
    public NativeImage(Format format, int width, int height, boolean useCalloc) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static NativeImage read(InputStream stream) throws IOException {
        try (stream) {
            return read(stream.readAllBytes());
        }
    }

    public static NativeImage read(byte[] bytes) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
        if (image == null) throw new IOException("Could not load image: unsupported format");
        NativeImage result = new NativeImage(image.getWidth(), image.getHeight(), false);
        for (int y = 0; y < result.height; y++)
            for (int x = 0; x < result.width; x++) result.setPixel(x, y, image.getRGB(x, y));
        return result;
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    private int index(int x, int y) {
        if (pixels == null) throw new IllegalStateException("Image is not allocated.");
        if (x < 0 || y < 0 || x >= width || y >= height)
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside of image bounds (" + width + ", " + height + ")");
        return x + y * width;
    }

    private static int swapRB(int color) {
        return (color & 0xFF00FF00) | ((color >> 16) & 0xFF) | ((color & 0xFF) << 16);
    }

    /** ARGB. */
    public int getPixel(int x, int y) { return swapRB(pixels[index(x, y)]); }

    /** ARGB. */
    public void setPixel(int x, int y, int argb) { pixels[index(x, y)] = swapRB(argb); }

    public void setPixelABGR(int x, int y, int abgr) { pixels[index(x, y)] = abgr; }

    public int[] getPixels() {
        int[] out = new int[pixels.length];
        for (int i = 0; i < out.length; i++) out[i] = swapRB(pixels[i]);
        return out;
    }

    public byte[] asByteArray() throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        ImageIO.write(toBufferedImage(), "png", out);
        return out.toByteArray();
    }

    public void writeToFile(Path path) throws IOException {
        if (path.getParent() != null) Files.createDirectories(path.getParent());
        Files.write(path, asByteArray());
    }

    private BufferedImage toBufferedImage() {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) image.setRGB(x, y, getPixel(x, y));
        return image;
    }

    @Override
    public void close() {
        pixels = null;
    }
}
