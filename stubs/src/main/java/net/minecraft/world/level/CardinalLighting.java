// Stand-in for Minecraft's CardinalLighting (not the real class): per-face shade of a level; drawing does nothing with it.
package net.minecraft.world.level;

public record CardinalLighting(float down, float up, float north, float south, float west, float east) {
    public static final CardinalLighting DEFAULT = new CardinalLighting(0.5F, 1.0F, 0.8F, 0.8F, 0.6F, 0.6F);
}
