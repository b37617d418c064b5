// Stand-in for Minecraft's ChunkGenerator (not the real class): the flat world (bedrock, two dirt, grass block) in one biome.
package net.minecraft.world.level.chunk;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.RandomState;

public class ChunkGenerator {
    private final BiomeSource biomeSource;

    public ChunkGenerator(BiomeSource biomeSource) { this.biomeSource = biomeSource; }

    public BiomeSource getBiomeSource() { return biomeSource; }

    /** The layers from the bottom of the world up; air above. */
    public List<BlockState> getLayers() {
        return List.of(Blocks.BEDROCK.defaultBlockState(), Blocks.DIRT.defaultBlockState(), Blocks.DIRT.defaultBlockState(), Blocks.GRASS_BLOCK.defaultBlockState());
    }

    public void createBiomes(RandomState randomState, ChunkAccess chunk) {
        chunk.fillBiomesFromNoise(biomeSource.createUncachedResolver(randomState));
    }

    /** Writes the flat layers into every column of the chunk. */
    public void fillFromNoise(ChunkAccess chunk) {
        List<BlockState> layers = getLayers();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int i = 0; i < layers.size(); i++) {
            int y = chunk.getMinY() + i;
            for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++) {
                chunk.setBlockState(pos.set(chunk.getPos().getMinBlockX() + x, y, chunk.getPos().getMinBlockZ() + z), layers.get(i));
            }
        }
    }

    /** A chunk of the live world, generated in full. */
    public LevelChunk generateFull(Level level, ChunkPos pos, RandomState randomState) {
        LevelChunk chunk = new LevelChunk(level, pos);
        createBiomes(randomState, chunk);
        fillFromNoise(chunk);
        return chunk;
    }
}
