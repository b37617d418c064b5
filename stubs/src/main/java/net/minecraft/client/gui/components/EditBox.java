// Stand-in for Minecraft's EditBox (not the real class): keeps its text and cursor, takes typed keys while focused.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Holds one cursor and no selection, with Backspace and Delete removing one character, whereas
 * Minecraft's edit box also selects, cuts, moves by word and filters input.
 */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) setValue(value.substring(0, maxLength));
    }

    public String getValue() { return value; }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
        if (responder != null) responder.accept(value);
    }

    public void insertText(String text) {
        String inserted = text.substring(0, Math.max(0, Math.min(text.length(), maxLength - value.length())));
        String next = value.substring(0, cursor) + inserted + value.substring(cursor);
        int nextCursor = cursor + inserted.length();
        setValue(next);
        cursor = nextCursor;
    }

    private void deleteChars(int count) {
        int from = Math.max(0, Math.min(cursor, cursor + count)), to = Math.min(value.length(), Math.max(cursor, cursor + count));
        if (from == to) return;
        String next = value.substring(0, from) + value.substring(to);
        setValue(next);
        cursor = from;
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        // A click only focuses the box; it does not move the cursor to the clicked character as
        // Minecraft's edit box does.
        setFocused(true);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        boolean hit = super.mouseClicked(event, doubleClick);
        if (!hit && event.button() == 1) setFocused(false);
        return hit;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!isFocused() || !active) return false;
        if (event.isPaste()) { insertText(Minecraft.getInstance().keyboardHandler.getClipboard()); return true; }
        if (event.isCopy()) { Minecraft.getInstance().keyboardHandler.setClipboard(value); return true; }
        if (event.isLeft()) { cursor = Math.max(0, cursor - 1); return true; }
        if (event.isRight()) { cursor = Math.min(value.length(), cursor + 1); return true; }
        if (event.key() == 8) { deleteChars(-1); return true; }
        if (event.key() == 127) { deleteChars(1); return true; }
        return false;
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (!isFocused() || !active || event.codepoint() < 32 || event.codepoint() == 127) return false;
        insertText(event.codepointAsString());
        return true;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(x, y, x + width, y + height, 0xFF000000);
        graphics.text(font, value, x + 4, y + (height - 8) / 2, 0xFFE0E0E0);
    }
}
