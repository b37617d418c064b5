// Stand-in for Minecraft's BlockColors (not the real class): fixed tint colours for the tinted blocks (grass, leaves, water).
package net.minecraft.client.color.block;

import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;

public class BlockColors {
    public static final int GRASS = 0xFF91BD59, FOLIAGE = 0xFF77AB2F, WATER = 0xFF3F76E4;

    public List<BlockTintSource> getTintSources(BlockState state) {
        String path = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath();
        if (path.contains("leaves") || path.equals("vine")) return List.of(s -> FOLIAGE);
        if (path.equals("grass_block") || path.equals("short_grass") || path.equals("tall_grass") || path.contains("fern")) return List.of(s -> GRASS);
        if (path.equals("water") || path.equals("bubble_column")) return List.of(s -> WATER);
        return List.of();
    }

    /** Whether quads of this block take tint index 0. */
    public boolean isTinted(BlockState state) {
        return !getTintSources(state).isEmpty();
    }
}
