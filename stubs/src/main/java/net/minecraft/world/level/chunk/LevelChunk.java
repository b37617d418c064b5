// Stand-in for Minecraft's LevelChunk (not the real class): a fully generated chunk held by the world store.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.status.ChunkStatus;

public class LevelChunk extends ChunkAccess {
    private final Level level;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos, UpgradeData.EMPTY, level, level.palettedContainerFactory(), null, null);
        this.level = level;
    }

    public Level getLevel() { return level; }
    @Override public ChunkStatus getPersistedStatus() { return ChunkStatus.FULL; }

    @FunctionalInterface
    public interface UnsavedListener {
        void setUnsaved(ChunkPos pos);
    }
}
