/*
 * Builds a tooltip from an item stack's preview colors, image path and load progress, reading all
 * three once in the constructor. The path line comes first, then a progress line while loading,
 * then a scaled color preview beneath them. getHeight and getWidth size the box from the same
 * fields that extractText and extractImage draw, so the text offsets in extractImage must match
 * the lines counted in getHeight.
 */
package com.syletro.client.Tooltip;

import com.syletro.graffiticanvas.Component.ModComponents;

import java.util.stream.IntStream;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class ImageLoaderTooltipComponent implements ClientTooltipComponent {

    public static final int PIXEL = 2;

    private int[] colors;

    private String path;

    private Number progress;

    private String progressText;

    public ImageLoaderTooltipComponent(ItemStack itemStack) {
        this.colors = itemStack.get(ModComponents.PREVIEW_COLORS);
        this.path = itemStack.get(ModComponents.IMAGE_PATH);
        // A missing progress defaults to 1, meaning fully loaded, so no progress line is built or
        // counted.
        this.progress = itemStack.getOrDefault(ModComponents.LOAD_PROGRESS, 1);

        if (this.progress.floatValue() < 1.F) {
            // %.0f rounds the percentage, so progress 0.42 gives "...42%..." between the loading
            // and refresh texts.
            this.progressText = Component.translatable("text.graffiti-canvas.loading").getString() + String.format("...%.0f%%...", this.progress.floatValue() * 100F) + Component.translatable("text.graffiti-canvas.refresh").getString();
        }
    }

    @Override
    public int getHeight(Font font) {
        // This adds colors[1] times PIXEL, one line for the path, and one more line while progress
        // is below 1.
        return (this.colors == null ? 0 : this.colors[1] * PIXEL) + (this.path == null ? 0 : font.lineHeight) + (this.progress.floatValue() < 1.F ? font.lineHeight : 0); 
    }

    @Override
    public int getWidth(Font font) {
        // Takes the widest of preview, path and progress text, and gives 0 when all three are
        // absent.
        return IntStream.of(
            (this.colors == null ? 0 : this.colors[0] * PIXEL), 
            (this.path == null ? 0 : font.width(this.path)), 
            (this.progressText == null ? 0 : font.width(this.progressText))
        ).max().getAsInt();
    }

    @Override
    public void extractText(GuiGraphicsExtractor guiGraphics, Font font, int x, int y) {
        if (this.path != null) {
            guiGraphics.text(font, this.path, x, y, -1);
        }

        if (this.progressText != null) {
            // The progress line drops one line only when a path line was drawn above it.
            y += this.path == null ? 0 : font.lineHeight;
            guiGraphics.text(font, this.progressText, x, y, -1);
        }
    }

    @Override
    public void extractImage(Font font, int x, int y, int w, int h, GuiGraphicsExtractor guiGraphics) {
        if (this.colors == null) {
            return;
        }

        // 顶部偏移值
        y += this.path == null ? 0 : font.lineHeight;
        y += this.progressText == null ? 0 : font.lineHeight;

        // 绘制颜色
        int index;
        int width = this.colors[0];
        int height = this.colors[1];
        for (int uy = 0; uy < height; uy++) {
            for (int ux = 0; ux < width; ux++) {
                // colors holds width and height in its first two entries, then the pixels row by
                // row with the bottom row first. For width 4 and height 3, the top-left cell reads
                // (3-1-0)*4+0+2 = 10.
                index = (height - 1 - uy) * width + ux + 2;

                int sx = x + ux * PIXEL;
                int sy = y + uy * PIXEL;

                guiGraphics.fill(sx, sy, sx + PIXEL, sy + PIXEL, this.colors[index]);
            }
        }
    }
    
}
