// Stand-in for Minecraft's KeyboardInput (not the real class): reads the movement key mappings each tick.
package net.minecraft.client.player;

import net.minecraft.client.Options;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.Vec2;

public class KeyboardInput extends ClientInput {
    private final Options options;

    public KeyboardInput(Options options) {
        this.options = options;
    }

    private static float axis(boolean positive, boolean negative) {
        return positive == negative ? 0.0F : positive ? 1.0F : -1.0F;
    }

    @Override
    public void tick() {
        keyPresses = new Input(options.keyUp.isDown(), options.keyDown.isDown(), options.keyLeft.isDown(), options.keyRight.isDown(),
                options.keyJump.isDown(), options.keyShift.isDown());
        float x = axis(keyPresses.left(), keyPresses.right()), y = axis(keyPresses.forward(), keyPresses.backward());
        // Diagonal movement is as fast as straight movement.
        float length = (float) Math.sqrt(x * x + y * y);
        moveVector = length > 1.0F ? new Vec2(x / length, y / length) : new Vec2(x, y);
    }
}
