// Stand-in for Minecraft's InputConstants (not the real class): key codes pass through as given; the held keys live here.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public final class InputConstants {
    public static final int PRESS = 1, RELEASE = 0, REPEAT = 2;
    /** Keys held now (the same numbers the key events carry); kept by the client's KeyboardHandler. */
    public static final Set<Integer> HELD = new HashSet<>();

    public enum Type {
        KEYSYM, SCANCODE, KEYBOARD, MOUSE;

        public Key getOrCreate(int value) { return new Key(this, value); }
    }

    /** A key or mouse button a key mapping can be bound to. */
    public record Key(Type type, int value) {
    }

    private InputConstants() {
    }

    public static boolean isKeyDown(int key) {
        return HELD.contains(key);
    }
}
