/*
 * Builds an item tooltip showing an optional image path line, an optional loading-progress line,
 * and then a scaled image preview below them. Every field is read once from the item stack's
 * components in the constructor. getHeight and getWidth size the box from the same fields that
 * extractText and extractImage lay out. The text lines stack from the top, and the image starts
 * below whichever lines are present.
 */
package com.syletro.client.graffiticanvas.Tooltip;

import com.syletro.graffiticanvas.Component.ModComponents;

import java.util.stream.IntStream;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class ImageLoaderTooltipComponent implements ClientTooltipComponent {
    public static final int PIXEL = 2;

    // The first two entries hold the preview's dimensions, the pixels follow.
    private int[] colors;
    private String path;
    private Number progress;
    private String progressText;

    public ImageLoaderTooltipComponent(ItemStack itemStack) {
        this.colors = itemStack.get(ModComponents.PREVIEW_COLORS);
        this.path = itemStack.get(ModComponents.IMAGE_PATH);
        // A missing progress component defaults to 1, which counts as finished, so no progress
        // line appears.
        this.progress = itemStack.getOrDefault(ModComponents.LOAD_PROGRESS, 1);
        // The progress text exists only while progress is below 1. %.0f rounds, so 0.456 becomes
        // "...46%...".
        if (this.progress.floatValue() < 1) {
            this.progressText = Component.translatable("text.graffiti-canvas.loading").getString() +
                    String.format("...%.0f%%...", progress.floatValue() * 100) +
                    Component.translatable("text.graffiti-canvas.refresh").getString();
        }
    }

    @Override
    public int getHeight(Font font) {
        // Height tests progress < 1 while width and drawing test progressText != null. These agree
        // because the constructor sets the text exactly when progress is below 1. The preview
        // height comes from colors[1] image rows times PIXEL.
        return (colors == null ? 0 : (PIXEL * colors[1])) + (path == null ? 0 : font.lineHeight) + (progress.floatValue() < 1.0f ? font.lineHeight : 0);
    }

    @Override
    public int getWidth(Font font) {
        // The width is the widest of the three parts. The stream always has three values, so
        // getAsInt cannot fail.
        return IntStream.of(
                colors == null ? 0 : (PIXEL * colors[0]),
                path == null ? 0 : font.width(path),
                progressText == null ? 0 : font.width(progressText)
        ).max().getAsInt();
    }

    @Override
    public void extractText(GuiGraphicsExtractor graphics, Font font, int x, int y) {
        if (path != null) {
            graphics.text(font, path, x, y, 0xffffffff);
        }
        if (progressText != null) {
            graphics.text(font, progressText, x, y + (path == null ? 0 : font.lineHeight), 0xffffffff);
        }
    }

    @Override
    public void extractImage(Font font, int x, int y, int w, int h, GuiGraphicsExtractor graphics) {
        if (colors == null) return;
        // The image is pushed down by the same text lines extractText draws, so the two never
        // overlap.
        int startY = y;
        if (path != null) {
            startY = startY + font.lineHeight;
        }
        if (progressText != null) {
            startY = startY + font.lineHeight;
        }
        int width = colors[0];
        int height = colors[1];
        for (int uy = 0; uy < height; uy++) {
            for (int ux = 0; ux < width; ux++) {
                // The +2 skips the two dimension entries, and rows are flipped so the last stored
                // row is drawn at the top. For example, width 4 and height 3 with uy=0 and ux=1
                // gives index 2*4+1+2 = 11. The array must hold at least 2 + width*height entries.
                int index = (height - 1 - uy) * width + ux + 2;
                int sx = x + ux * PIXEL;
                int sy = startY + uy * PIXEL;
                graphics.fill(sx, sy, sx + PIXEL, sy + PIXEL, colors[index]);
            }
        }
    }
}
