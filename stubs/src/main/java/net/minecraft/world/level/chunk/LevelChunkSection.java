// Stand-in for Minecraft's LevelChunkSection (not the real class): 16x16x16 block states and 4x4x4 biomes.
package net.minecraft.world.level.chunk;

import java.util.Arrays;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeResolver;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    /** Null while every cell holds {@link #uniform}; the array is made on the first differing write. */
    private BlockState[] states;
    private BlockState uniform;
    private Holder<Biome>[] biomes;

    @SuppressWarnings("unchecked")
    public LevelChunkSection(PalettedContainerFactory factory) {
        this.uniform = Blocks.AIR.defaultBlockState();
        this.biomes = new Holder[64];
        Arrays.fill(biomes, factory.defaultBiome());
    }

    private LevelChunkSection(LevelChunkSection other) {
        this.uniform = other.uniform;
        this.states = other.states == null ? null : other.states.clone();
        this.biomes = other.biomes.clone();
    }

    private static int index(int x, int y, int z) { return (y << 8) | (z << 4) | x; }

    /** Local coordinates 0..15. */
    public BlockState getBlockState(int x, int y, int z) { return states == null ? uniform : states[index(x, y, z)]; }

    /** Local coordinates 0..15; returns the state that was there. */
    public BlockState setBlockState(int x, int y, int z, BlockState state) {
        if (states == null) {
            if (state == uniform) return state;
            states = new BlockState[4096];
            Arrays.fill(states, uniform);
        }
        int i = index(x, y, z);
        BlockState old = states[i];
        states[i] = state;
        return old;
    }

    /** Local quart coordinates 0..3. */
    public Holder<Biome> getNoiseBiome(int x, int y, int z) { return biomes[(y << 4) | (z << 2) | x]; }

    /** Sets each of the 4x4x4 quarts from the resolver, which gets absolute quart coordinates starting at (quartX, quartY, quartZ). */
    public void fillBiomesFromNoise(BiomeResolver resolver, int quartX, int quartY, int quartZ) {
        Holder<Biome>[] filled = biomes.clone();
        for (int y = 0; y < 4; y++) for (int z = 0; z < 4; z++) for (int x = 0; x < 4; x++) {
            filled[(y << 4) | (z << 2) | x] = resolver.getNoiseBiome(quartX + x, quartY + y, quartZ + z);
        }
        this.biomes = filled;
    }

    public LevelChunkSection copy() { return new LevelChunkSection(this); }
}
