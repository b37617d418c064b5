// Stand-in for Minecraft's GuiGraphicsExtractor (not the real class): draws nothing, counts the calls and keeps the text drawn.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix3x2fStack;

/**
 * Keeps pose and scissor stacks but only counts fills, blits and items and records text strings,
 * so none of the geometry Minecraft's GUI graphics would produce is made.
 */
public class GuiGraphicsExtractor {
    private final Font font;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final Deque<int[]> scissors = new ArrayDeque<>();
    /** Number of fills, blits and items drawn. */
    public int fills, blits, items;
    /** Every string drawn, in order. */
    public final List<String> texts = new ArrayList<>();

    public GuiGraphicsExtractor(Font font) {
        this.font = font;
    }

    public Font font() { return font; }

    public Matrix3x2fStack pose() { return pose; }

    public void fill(int x1, int y1, int x2, int y2, int color) { fills++; }

    public void text(Font font, String text, int x, int y, int color) { text(font, text, x, y, color, true); }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text != null) texts.add(text);
    }

    public void text(Font font, Component text, int x, int y, int color) { text(font, text.getString(), x, y, color, true); }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) { text(font, text.getString(), x, y, color, shadow); }

    public void centeredText(Font font, String text, int x, int y, int color) { text(font, text, x - font.width(text) / 2, y, color); }

    public void centeredText(Font font, Component text, int x, int y, int color) { centeredText(font, text.getString(), x, y, color); }

    public void enableScissor(int x1, int y1, int x2, int y2) { scissors.push(new int[]{x1, y1, x2, y2}); }

    public void disableScissor() {
        if (scissors.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
        scissors.pop();
    }

    /** Lets the item's model fill a render state, as the GUI item renderer does, and counts it. */
    public void item(ItemStack stack, int x, int y) {
        items++;
        Minecraft minecraft = Minecraft.getInstance();
        // The filled render state is discarded rather than submitted, so only the model resolution
        // runs.
        minecraft.getItemModelResolver().updateForTopItem(new ItemStackRenderState(), stack, ItemDisplayContext.GUI, minecraft.level, minecraft.player, 0);
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        blits++;
    }
}
