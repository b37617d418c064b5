// Stand-in for Minecraft's KeyEvent (not the real class): the key number passes through as given;
// the named keys use the keycodes the mods compare against (8 backspace, 127 delete, 0x40000000|scancode).
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
    public static final int MOD_SHIFT = 1, MOD_CONTROL = 2;
    public static final int ESCAPE = 27, ENTER = 13, LEFT = 0x40000050, RIGHT = 0x4000004F;

    public int shortcutKey() { return key; }

    public boolean hasControlDown() { return (modifiers & MOD_CONTROL) != 0; }

    public boolean hasControlDownWithQuirk() { return hasControlDown(); }

    public boolean isEscape() { return key == ESCAPE; }

    public boolean isConfirmation() { return key == ENTER; }

    public boolean isLeft() { return key == LEFT; }

    public boolean isRight() { return key == RIGHT; }

    public boolean isCopy() { return hasControlDown() && key == 'c'; }

    public boolean isPaste() { return hasControlDown() && key == 'v'; }
}
