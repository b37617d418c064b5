/*
 * Draws a 16×16 canvas preview in an item tooltip as a grid of filled squares, each image pixel
 * scaled up to PIXEL screen pixels; with null colors it takes no space and draws nothing.
 */
package com.syletro.client.graffiticanvas.Tooltip;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;

public class CanvasTooltipComponent implements ClientTooltipComponent {
    public static final int PIXEL = 2;

    private int[] colors;

    public CanvasTooltipComponent(int[] colors) {
        this.colors = colors;
    }

    @Override
    public int getHeight(Font font) {
        // A null array gives zero size, so the tooltip reserves no room for the preview. Otherwise
        // the preview is 32 pixels square.
        return colors == null ? 0 : (PIXEL * 16);
    }

    @Override
    public int getWidth(Font font) {
        return colors == null ? 0 : (PIXEL * 16);
    }

    @Override
    public void extractImage(Font font, int x, int y, int w, int h, GuiGraphicsExtractor graphics) {
        if (colors == null) return;
        for (int uy = 0; uy < 16; uy++) {
            for (int ux = 0; ux < 16; ux++) {
                // Rows are read bottom-up: screen row 0 draws stored row 15. For example, uy=0,
                // ux=3 reads index 243. The array must hold at least 256 entries.
                int index = (15 - uy) * 16 + ux;
                int sx = x + ux * PIXEL;
                int sy = y + uy * PIXEL;
                graphics.fill(sx, sy, sx + PIXEL, sy + PIXEL, colors[index]);
            }
        }
    }
}
