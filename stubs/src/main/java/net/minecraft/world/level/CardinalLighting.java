// Stand-in for Minecraft's CardinalLighting (not the real class): per-face shade of a level; drawing does nothing with it, so it holds no values.
package net.minecraft.world.level;

public final class CardinalLighting {
    public static final CardinalLighting DEFAULT = new CardinalLighting();

    private CardinalLighting() {}
}
