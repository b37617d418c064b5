// Stand-in for Minecraft's LevelLightEngine (not the real class): the stand-in world is always fully lit.
package net.minecraft.world.level.lighting;

public class LevelLightEngine {
    public static final LevelLightEngine EMPTY = new LevelLightEngine();
}
