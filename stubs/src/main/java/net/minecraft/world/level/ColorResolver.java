// Stand-in for Minecraft's ColorResolver (not the real class): a biome colour lookup.
package net.minecraft.world.level;

import net.minecraft.world.level.biome.Biome;

@FunctionalInterface
public interface ColorResolver {
    int getColor(Biome biome, double x, double z);
}
