// Stand-in for Minecraft's FluidState (not the real class): the fluid a block holds, only what is called.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState(null, false, 0);

    private final BlockState legacyState;
    private final boolean source;
    private final int amount;

    /** legacyState: the block state that stands for this fluid when it is placed alone. */
    public FluidState(BlockState legacyState, boolean source, int amount) {
        this.legacyState = legacyState;
        this.source = source;
        this.amount = amount;
    }

    public boolean isEmpty() { return legacyState == null; }
    public boolean isSource() { return source; }
    public float getOwnHeight() { return amount / 9.0F; }
    public BlockState createLegacyBlock() { return legacyState == null ? Blocks.AIR.defaultBlockState() : legacyState; }
}
