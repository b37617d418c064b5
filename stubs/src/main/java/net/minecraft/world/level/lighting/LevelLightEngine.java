// Stand-in for Minecraft's LevelLightEngine (not the real class): the stand-in world is always fully lit.
package net.minecraft.world.level.lighting;

import net.minecraft.core.BlockPos;

public class LevelLightEngine {
    public static final LevelLightEngine EMPTY = new LevelLightEngine();

    public int getRawBrightness(BlockPos pos, int skyDarken) { return 15 - skyDarken; }
}
