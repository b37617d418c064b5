// Stand-in for Minecraft's PalettedContainerFactory (not the real class): what new chunk sections start with.
package net.minecraft.world.level.chunk;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;

public record PalettedContainerFactory(Holder<Biome> defaultBiome) {
}
