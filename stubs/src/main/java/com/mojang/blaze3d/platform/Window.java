// Stand-in for Minecraft's Window (not the real class): a fixed-size window with GUI scale 1, no display.
package com.mojang.blaze3d.platform;

public class Window {
    private int width, height;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getScreenWidth() { return width; }

    public int getScreenHeight() { return height; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public int getGuiScaledWidth() { return width; }

    public int getGuiScaledHeight() { return height; }
}
