// Stand-in for Minecraft's Camera (not the real class): the eye position and rotation of this frame.
package net.minecraft.client.renderer;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.ZERO;

    public void setup(Vec3 position) {
        this.position = position;
    }

    public Vec3 position() { return position; }
}
