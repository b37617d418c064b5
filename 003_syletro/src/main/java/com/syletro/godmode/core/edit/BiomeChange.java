/*
 * One biome edit at a packed block position, holding the biome before and after it.
 */
package com.syletro.godmode.core.edit;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;

public record BiomeChange(long pos, Holder<Biome> before, Holder<Biome> after) {

    public static final int MEMORY_PER_CHANGE = 40;

}
