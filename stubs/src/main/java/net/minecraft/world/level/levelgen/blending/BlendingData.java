// Stand-in for Minecraft's BlendingData (not the real class): the flat world never blends old terrain.
package net.minecraft.world.level.levelgen.blending;

public final class BlendingData {
    private BlendingData() {
    }
}
