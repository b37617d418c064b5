// Stand-in for Minecraft's BiomeSource (not the real class): the flat world's single-biome source.
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.RandomState;

public class BiomeSource {
    private final Holder<Biome> biome;

    public BiomeSource(Holder<Biome> biome) { this.biome = biome; }

    public Holder<Biome> defaultBiome() { return biome; }

    /** What world generation puts at each quart (here: the one biome everywhere). */
    public BiomeResolver createUncachedResolver(RandomState randomState) { return (x, y, z) -> biome; }
}
