// Stand-in for Minecraft's ChunkSource (not the real class): the chunks of a level, only what is called.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.lighting.LevelLightEngine;
import org.jspecify.annotations.Nullable;

public class ChunkSource {
    protected final Level level;
    private final LevelLightEngine lightEngine = new LevelLightEngine();

    public ChunkSource(Level level) { this.level = level; }

    public LevelLightEngine getLightEngine() { return lightEngine; }
    /** The chunk if the store already holds it; never generates. */
    public @Nullable LevelChunk getChunkNow(int x, int z) { return level.getChunkNow(x, z); }
}
