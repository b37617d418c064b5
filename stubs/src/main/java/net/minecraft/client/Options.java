// Stand-in for Minecraft's Options (not the real class): the movement and action key mappings.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

/**
 * Keys here are scancodes and mouse buttons count from 1, while Minecraft's Options binds these as
 * key symbols with mouse buttons from 0 and keeps sensitivity and fov in OptionInstance holders.
 */
public class Options {
    // Keyboard scancodes as 003's bindings number them (W 26, A 4, S 22, D 7, space 44, left shift 225, left ctrl 224).
    public final KeyMapping keyUp = new KeyMapping("key.forward", InputConstants.Type.SCANCODE, 26, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyLeft = new KeyMapping("key.left", InputConstants.Type.SCANCODE, 4, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyDown = new KeyMapping("key.back", InputConstants.Type.SCANCODE, 22, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyRight = new KeyMapping("key.right", InputConstants.Type.SCANCODE, 7, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyJump = new KeyMapping("key.jump", InputConstants.Type.SCANCODE, 44, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyShift = new KeyMapping("key.sneak", InputConstants.Type.SCANCODE, 225, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keySprint = new KeyMapping("key.sprint", InputConstants.Type.SCANCODE, 224, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyAttack = new KeyMapping("key.attack", InputConstants.Type.MOUSE, 1, KeyMapping.Category.GAMEPLAY);
    public final KeyMapping keyPickItem = new KeyMapping("key.pickItem", InputConstants.Type.MOUSE, 2, KeyMapping.Category.GAMEPLAY);
    public final KeyMapping keyUse = new KeyMapping("key.use", InputConstants.Type.MOUSE, 3, KeyMapping.Category.GAMEPLAY);
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", InputConstants.Type.SCANCODE, 8, KeyMapping.Category.INVENTORY);
    public final KeyMapping[] keyHotbarSlots = new KeyMapping[9];
    public double sensitivity = 0.5;
    public int fov = 70;

    public Options() {
        for (int i = 0; i < 9; i++)
            keyHotbarSlots[i] = new KeyMapping("key.hotbar." + (i + 1), InputConstants.Type.SCANCODE, 30 + i, KeyMapping.Category.INVENTORY);
    }
}
