/*
 * One block edit at a position, holding the block state before and after it.
 */
package com.syletro.godmode.core.edit;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public record BlockChange(BlockPos pos, BlockState before, BlockState after) {

    public static final int MEMORY_PER_CHANGE = 40;

}
