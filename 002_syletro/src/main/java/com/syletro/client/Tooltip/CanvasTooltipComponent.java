/*
 * Draws a fixed 16×16 color grid in a tooltip as PIXEL-sized squares, so the tooltip takes 32×32
 * when colors is present and no space when it is null.
 */
package com.syletro.client.Tooltip;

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
        return this.colors == null ? 0 : 16 * PIXEL; 
    }

    @Override
    public int getWidth(Font font) {
        return this.colors == null ? 0 : 16 * PIXEL;
    }

    @Override
    public void extractImage(Font font, int x, int y, int w, int h, GuiGraphicsExtractor guiGraphics) {
        if (this.colors == null) {
            return;
        }

        // 绘制颜色
        int index;
        for (int uy = 0; uy < 16; uy++) {
            for (int ux = 0; ux < 16; ux++) {
                // Rows are read bottom-up, so screen row 0 takes array row 15: uy=0, ux=3 reads
                // index 243, and the array needs at least 256 entries.
                index = (15 - uy) * 16 + ux;

                int sx = x + ux * PIXEL;
                int sy = y + uy * PIXEL;

                guiGraphics.fill(sx, sy, sx + PIXEL, sy + PIXEL, this.colors[index]);
            }
        }
    }
    
}
