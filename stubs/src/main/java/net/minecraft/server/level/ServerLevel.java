// Stand-in for Minecraft's ServerLevel (not the real class): the server's side of the shared flat world.
package net.minecraft.server.level;

import java.util.function.BooleanSupplier;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;

    /** A new flat world (plains everywhere); the chunks around the origin are generated at once. */
    public ServerLevel(MinecraftServer server, RegistryAccess registryAccess, ResourceKey<Level> dimension, long seed) {
        super(registryAccess, dimension, seed, flatGenerator(registryAccess), false);
        this.server = server;
        this.chunkSource = new ServerChunkCache(this, store.generator(), store.randomState());
        loadChunksAround(0, 0, 2);
    }

    private static ChunkGenerator flatGenerator(RegistryAccess registryAccess) {
        return new ChunkGenerator(new BiomeSource(registryAccess.lookupOrThrow(Registries.BIOME).getOrThrow(Biomes.PLAINS)));
    }

    @Override public MinecraftServer getServer() { return server; }
    @Override public ServerChunkCache getChunkSource() { return chunkSource; }
    public long getSeed() { return store.seed(); }

    /** One game tick of the world: the clocks advance. */
    public void tick(BooleanSupplier haveTime) { advanceTime(); }
}
