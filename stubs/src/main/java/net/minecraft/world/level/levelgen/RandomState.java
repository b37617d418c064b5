// Stand-in for Minecraft's RandomState (not the real class): the world-generation randomness; the flat generator needs none.
package net.minecraft.world.level.levelgen;

public final class RandomState {
}
