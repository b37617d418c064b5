// Stand-in for Minecraft's ChunkStep (not the real class): brings a chunk to one status using the level's generator.
package net.minecraft.world.level.chunk.status;

import java.util.concurrent.CompletableFuture;
import net.minecraft.server.level.GenerationChunkHolder;
import net.minecraft.util.StaticCache2D;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ProtoChunk;

public record ChunkStep(ChunkStatus targetStatus) {
    /**
     * Runs this step on the chunk through the context's executor: BIOMES fills the biomes, TERRAIN the flat layers;
     * the flat world has no structures, features or light to add. The chunk's status becomes the target.
     */
    public CompletableFuture<ChunkAccess> apply(WorldGenContext context, StaticCache2D<GenerationChunkHolder> cache, ChunkAccess chunk) {
        return CompletableFuture.supplyAsync(() -> {
            if (targetStatus == ChunkStatus.BIOMES) context.generator().createBiomes(context.level().getChunkSource().randomState(), chunk);
            else if (targetStatus == ChunkStatus.TERRAIN) context.generator().fillFromNoise(chunk);
            if (chunk instanceof ProtoChunk proto && !proto.getPersistedStatus().isOrAfter(targetStatus)) proto.setPersistedStatus(targetStatus);
            return chunk;
        }, context.mainThreadExecutor());
    }
}
