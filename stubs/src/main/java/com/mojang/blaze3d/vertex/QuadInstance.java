// Stand-in for Minecraft's QuadInstance (not the real class): colour, light and overlay shared by a quad's vertices.
package com.mojang.blaze3d.vertex;

public class QuadInstance {
    private int color = -1, lightCoords, overlayCoords;

    public void setColor(int color) { this.color = color; }

    public void setLightCoords(int lightCoords) { this.lightCoords = lightCoords; }

    public void setOverlayCoords(int overlayCoords) { this.overlayCoords = overlayCoords; }

    public int color() { return color; }

    public int lightCoords() { return lightCoords; }

    public int overlayCoords() { return overlayCoords; }
}
