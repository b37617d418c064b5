// Stand-in for Minecraft's Font (not the real class): fixed-width text measure, no glyphs.
package net.minecraft.client.gui;

public class Font {
    public final int lineHeight = 9;
    /** Width of every character in GUI pixels. */
    public static final int CHAR_WIDTH = 6;

    public int width(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }
}
