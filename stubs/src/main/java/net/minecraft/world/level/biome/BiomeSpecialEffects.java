// Stand-in for Minecraft's BiomeSpecialEffects (not the real class): a biome's colours.
package net.minecraft.world.level.biome;

public record BiomeSpecialEffects(int waterColor, int grassColor, int foliageColor) {
}
