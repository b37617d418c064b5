// Stand-in for Minecraft's text input manager (not the real class): remembers the focused text field and its caret area.
package net.minecraft.client;

import net.minecraft.client.gui.components.events.GuiEventListener;
import org.jspecify.annotations.Nullable;

public class TextInputManager {
    public @Nullable GuiEventListener focused;
    public int x1, y1, x2, y2;

    public void setTextInputArea(int x1, int y1, int x2, int y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }
}
