// Stand-in for Minecraft's Biomes (not the real class): the biome keys, registered with plain colours when this class loads.
package net.minecraft.world.level.biome;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Biomes {
    public static final ResourceKey<Biome> THE_VOID = register("the_void", 0x3F76E4, 0x8DB360, 0x77AB2F);
    public static final ResourceKey<Biome> PLAINS = register("plains", 0x3F76E4, 0x91BD59, 0x77AB2F);
    public static final ResourceKey<Biome> SUNFLOWER_PLAINS = register("sunflower_plains", 0x3F76E4, 0x91BD59, 0x77AB2F);
    public static final ResourceKey<Biome> SNOWY_PLAINS = register("snowy_plains", 0x3F76E4, 0x80B497, 0x60A17B);
    public static final ResourceKey<Biome> DESERT = register("desert", 0x3F76E4, 0xBFB755, 0xAEA42A);
    public static final ResourceKey<Biome> SWAMP = register("swamp", 0x617B64, 0x6A7039, 0x6A7039);
    public static final ResourceKey<Biome> FOREST = register("forest", 0x3F76E4, 0x79C05A, 0x59AE30);
    public static final ResourceKey<Biome> BIRCH_FOREST = register("birch_forest", 0x3F76E4, 0x88BB67, 0x6BA941);
    public static final ResourceKey<Biome> DARK_FOREST = register("dark_forest", 0x3F76E4, 0x507A32, 0x59AE30);
    public static final ResourceKey<Biome> TAIGA = register("taiga", 0x3F76E4, 0x86B783, 0x68A464);
    public static final ResourceKey<Biome> SAVANNA = register("savanna", 0x3F76E4, 0xBFB755, 0xAEA42A);
    public static final ResourceKey<Biome> JUNGLE = register("jungle", 0x3F76E4, 0x59C93C, 0x30BB0B);
    public static final ResourceKey<Biome> BADLANDS = register("badlands", 0x3F76E4, 0x90814D, 0x9E814D);
    public static final ResourceKey<Biome> MUSHROOM_FIELDS = register("mushroom_fields", 0x3F76E4, 0x55C93F, 0x2BBB0F);
    public static final ResourceKey<Biome> RIVER = register("river", 0x3F76E4, 0x8EB971, 0x71A74D);
    public static final ResourceKey<Biome> BEACH = register("beach", 0x3F76E4, 0x91BD59, 0x77AB2F);
    public static final ResourceKey<Biome> OCEAN = register("ocean", 0x3F76E4, 0x8EB971, 0x71A74D);
    public static final ResourceKey<Biome> WARM_OCEAN = register("warm_ocean", 0x43D5EE, 0x8EB971, 0x71A74D);
    public static final ResourceKey<Biome> FROZEN_OCEAN = register("frozen_ocean", 0x3938C9, 0x80B497, 0x60A17B);
    public static final ResourceKey<Biome> CHERRY_GROVE = register("cherry_grove", 0x5DB7EF, 0xB6DB61, 0xB6DB61);

    private Biomes() {
    }

    private static ResourceKey<Biome> register(String name, int water, int grass, int foliage) {
        ResourceKey<Biome> key = ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace(name));
        Registry.register(BuiltInRegistries.BIOME, key, new Biome(new BiomeSpecialEffects(water, grass, foliage)));
        return key;
    }
}
