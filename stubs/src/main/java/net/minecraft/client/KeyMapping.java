// Stand-in for Minecraft's KeyMapping (not the real class): counts clicks, keeps the held state; key numbers pass through as given.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.resources.Identifier;

public class KeyMapping implements Comparable<KeyMapping> {
    /** Every key mapping made so far, by name. */
    public static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    private final String name;
    private InputConstants.Type type;
    private final int defaultKey;
    private int key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int key, Category category) {
        this.name = name;
        this.type = type;
        this.defaultKey = key;
        this.key = key;
        ALL.put(name, this);
    }

    public record Category(Identifier id) {
        private static final List<Category> SORT_ORDER = new ArrayList<>();
        public static final Category MOVEMENT = register(Identifier.fromNamespaceAndPath("minecraft", "movement"));
        public static final Category GAMEPLAY = register(Identifier.fromNamespaceAndPath("minecraft", "gameplay"));
        public static final Category INVENTORY = register(Identifier.fromNamespaceAndPath("minecraft", "inventory"));
        public static final Category MISC = register(Identifier.fromNamespaceAndPath("minecraft", "misc"));

        public static Category register(Identifier id) {
            Category category = new Category(id);
            if (!SORT_ORDER.contains(category)) SORT_ORDER.add(category);
            return category;
        }
    }

    public String getName() { return name; }

    public int getDefaultKey() { return defaultKey; }

    public int getKey() { return key; }

    /** Rebinds the mapping, as the controls screen does (a mouse button or a key). */
    public void setKey(InputConstants.Key key) {
        this.type = key.type();
        this.key = key.value();
    }

    public boolean isDown() { return isDown; }

    /** One press: counts a click and holds the key down. */
    public void click() {
        clickCount++;
        isDown = true;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public void release() {
        isDown = false;
    }

    public boolean matches(KeyEvent event) {
        return type != InputConstants.Type.MOUSE && key == (type == InputConstants.Type.KEYSYM ? event.key() : event.scancode());
    }

    public boolean matchesMouse(MouseButtonEvent event) {
        return type == InputConstants.Type.MOUSE && key == event.button();
    }

    /** A key or mouse button went down (pressed) or up: every mapping bound to it follows. */
    public static void set(int key, boolean mouse, boolean pressed) {
        set(key, key, mouse, pressed);
    }

    /** Key code mappings (KEYSYM) follow the key, the other keyboard mappings the scancode. */
    public static void set(int key, int scancode, boolean mouse, boolean pressed) {
        for (KeyMapping mapping : ALL.values()) {
            if ((mapping.type == InputConstants.Type.MOUSE) != mouse || mapping.key != (mapping.type == InputConstants.Type.KEYSYM ? key : scancode)) continue;
            if (pressed) mapping.click();
            else mapping.release();
        }
    }

    public static void releaseAll() {
        for (KeyMapping mapping : ALL.values()) mapping.release();
    }

    @Override
    public int compareTo(KeyMapping other) {
        return name.compareTo(other.name);
    }
}
