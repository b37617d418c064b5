// Stand-in for Minecraft's ChunkMap (not the real class): chunk sending, which the shared world store does not need.
package net.minecraft.server.level;

import java.util.List;
import net.minecraft.world.level.chunk.ChunkAccess;

public class ChunkMap {
    /** The client reads the same chunks, so changed biomes need no resend. */
    public void resendBiomesForChunks(List<ChunkAccess> chunks) {
    }
}
