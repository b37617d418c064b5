// Stand-in for Minecraft's Input (not the real class): the movement keys held this tick.
package net.minecraft.world.entity.player;

public record Input(boolean forward, boolean backward, boolean left, boolean right, boolean jump, boolean shift) {
    public static final Input EMPTY = new Input(false, false, false, false, false, false);
}
