// Stand-in for Minecraft's Biome (not the real class): a biome with its colours, only what is called.
package net.minecraft.world.level.biome;

public final class Biome {
    private final BiomeSpecialEffects specialEffects;

    public Biome(BiomeSpecialEffects specialEffects) { this.specialEffects = specialEffects; }

    public BiomeSpecialEffects getSpecialEffects() { return specialEffects; }
}
