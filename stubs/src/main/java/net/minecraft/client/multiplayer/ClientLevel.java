// Stand-in for Minecraft's ClientLevel (not the real class): the client's view of the integrated server's world store.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkSource;

public class ClientLevel extends Level {
    private final Level serverLevel;

    /** Reads and writes the same world store as the server level. */
    public ClientLevel(Level serverLevel) {
        super(serverLevel, true);
        this.serverLevel = serverLevel;
    }

    @Override
    public ChunkSource getChunkSource() {
        return serverLevel.getChunkSource();
    }
}
