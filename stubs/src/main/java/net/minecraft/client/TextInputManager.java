// Stand-in for Minecraft's text input manager (not the real class): remembers the focused text field; the caret area is not kept.
package net.minecraft.client;

import net.minecraft.client.gui.components.events.GuiEventListener;
import org.jspecify.annotations.Nullable;

public class TextInputManager {
    public @Nullable GuiEventListener focused;

    public void setTextInputArea(int x1, int y1, int x2, int y2) {
    }
}
