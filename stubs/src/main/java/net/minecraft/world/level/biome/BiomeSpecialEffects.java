// Stand-in for Minecraft's BiomeSpecialEffects (not the real class): a biome's colours, only the water colour that is read.
package net.minecraft.world.level.biome;

public record BiomeSpecialEffects(int waterColor) {
}
