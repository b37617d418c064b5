// Stand-in for Minecraft's GenerationChunkHolder (not the real class): a chunk slot that generation steps read.
package net.minecraft.server.level;

import java.util.concurrent.CompletableFuture;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import org.jspecify.annotations.Nullable;

public abstract class GenerationChunkHolder {
    public GenerationChunkHolder(ChunkPos pos) { }

    public @Nullable ChunkAccess getChunkIfPresentUnchecked(ChunkStatus status) { return null; }
    public @Nullable ChunkStatus getPersistedStatus() { return null; }
    protected void addSaveDependency(CompletableFuture<?> sync) {
    }
    public abstract int getTicketLevel();
    public abstract int getQueueLevel();
}
