// Stand-in for Minecraft's KeyboardHandler (not the real class): routes key input to the open screen or the key mappings;
// the clipboard is kept in memory.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;

public class KeyboardHandler {
    private final Minecraft minecraft;
    private String clipboard = "";
    /** Modifier bits of the last key event (see {@link KeyEvent}). */
    public int modifiers;

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public String getClipboard() { return clipboard; }

    public void setClipboard(String text) { clipboard = text; }

    /** A key went down (action 1), repeated (2) or up (0). */
    public void keyPress(long window, int action, KeyEvent event) {
        modifiers = event.modifiers();
        boolean down = action != InputConstants.RELEASE;
        if (down) InputConstants.HELD.add(event.scancode());
        else InputConstants.HELD.remove(event.scancode());
        if (minecraft.screen != null) {
            if (down) minecraft.screen.keyPressed(event);
            else minecraft.screen.keyReleased(event);
            if (!down) KeyMapping.set(event.key(), event.scancode(), false, false);
        } else if (action != InputConstants.REPEAT) {
            KeyMapping.set(event.key(), event.scancode(), false, down);
        }
    }

    public void charTyped(long window, CharacterEvent event) {
        if (minecraft.screen != null) minecraft.screen.charTyped(event);
    }

    /** Stand-in helper: press and release a key. A letter's key code ('a'..'z') comes with its scancode (4..29); other keys give one number for both. */
    public void type(int key, int modifiers) {
        KeyEvent event = new KeyEvent(key, key >= 'a' && key <= 'z' ? key - 'a' + 4 : key, modifiers);
        keyPress(0L, InputConstants.PRESS, event);
        keyPress(0L, InputConstants.RELEASE, event);
    }

    /** Stand-in helper: types each character of the text to the open screen. */
    public void typeText(String text) {
        text.codePoints().forEach(c -> charTyped(0L, new CharacterEvent(c)));
    }
}
