// Stand-in for Minecraft's loot context parameter key (not the real class): a named, typed key.
package net.minecraft.world.level.storage.loot.parameters;

public record LootContextParam<T>(String name) {
}
