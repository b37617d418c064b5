// Stand-in for Minecraft's MouseHandler (not the real class): mouse buttons (left 1, middle 2, right 3), motion and scroll
// go to the open screen, or else to the key mappings and the player's view.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;

public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos, ypos, accumulatedDX, accumulatedDY;
    private boolean mouseGrabbed;
    private int heldButton = -1;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public double xpos() { return xpos; }

    public double ypos() { return ypos; }

    public boolean isMouseGrabbed() { return mouseGrabbed; }

    public void grabMouse() {
        if (minecraft.screen != null) return;
        mouseGrabbed = true;
        resyncMousePosition();
    }

    public void releaseMouse() {
        mouseGrabbed = false;
    }

    /** Puts the cursor back at the middle of the window. */
    public void resyncMousePosition() {
        xpos = minecraft.getWindow().getScreenWidth() / 2.0;
        ypos = minecraft.getWindow().getScreenHeight() / 2.0;
    }

    /** A button went down (action 1) or up (0). */
    public void onButton(long handle, MouseButtonInfo buttonInfo, int action) {
        boolean pressed = action == InputConstants.PRESS;
        MouseButtonEvent event = new MouseButtonEvent(xpos, ypos, buttonInfo);
        if (minecraft.screen != null) {
            if (pressed) {
                heldButton = buttonInfo.button();
                minecraft.screen.mouseClicked(event, false);
            } else {
                heldButton = -1;
                minecraft.screen.mouseReleased(event);
            }
            if (!pressed) KeyMapping.set(buttonInfo.button(), true, false);
            return;
        }
        if (pressed && !mouseGrabbed) grabMouse();
        KeyMapping.set(buttonInfo.button(), true, pressed);
    }

    /** The cursor moved to (xpos, ypos), by (xrel, yrel) since the last move. */
    public void onMove(long handle, double xpos, double ypos, double xrel, double yrel) {
        this.xpos = xpos;
        this.ypos = ypos;
        if (minecraft.screen != null) {
            if (heldButton >= 0) minecraft.screen.mouseDragged(new MouseButtonEvent(xpos, ypos, new MouseButtonInfo(heldButton, 0)), xrel, yrel);
            return;
        }
        accumulatedDX += xrel;
        accumulatedDY += yrel;
        turnPlayer();
        accumulatedDX = 0;
        accumulatedDY = 0;
    }

    public void onScroll(long handle, double xoffset, double yoffset) {
        if (minecraft.screen != null) {
            minecraft.screen.mouseScrolled(xpos, ypos, xoffset, yoffset);
        } else if (minecraft.player != null && yoffset != 0) {
            var inventory = minecraft.player.getInventory();
            inventory.setSelectedSlot(Math.floorMod(inventory.getSelectedSlot() - (int) Math.signum(yoffset), 9));
        }
    }

    /** Turns the player by the motion gathered while the mouse is grabbed. */
    public void turnPlayer() {
        if (!isMouseGrabbed() || minecraft.player == null || minecraft.screen != null) return;
        double factor = minecraft.options.sensitivity * 2.0;
        minecraft.player.turn(accumulatedDX * factor, accumulatedDY * factor);
    }

    /** Stand-in helpers for the host and tests. */
    public void press(int button) { onButton(0L, new MouseButtonInfo(button, 0), InputConstants.PRESS); }

    public void release(int button) { onButton(0L, new MouseButtonInfo(button, 0), InputConstants.RELEASE); }

    public void click(int button) { press(button); release(button); }

    public void moveTo(double x, double y) { onMove(0L, x, y, x - xpos, y - ypos); }

    public void scroll(double yoffset) { onScroll(0L, 0.0, yoffset); }
}
