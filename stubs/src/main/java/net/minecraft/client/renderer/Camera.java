// Stand-in for Minecraft's Camera (not the real class): the eye position and rotation of this frame.
package net.minecraft.client.renderer;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private float xRot, yRot;

    public void setup(Vec3 position, float xRot, float yRot) {
        this.position = position;
        this.xRot = xRot;
        this.yRot = yRot;
    }

    public Vec3 position() { return position; }
}
