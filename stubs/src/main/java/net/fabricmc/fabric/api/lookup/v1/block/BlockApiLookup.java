// Stand-in for Fabric API's BlockApiLookup (not the real code): finds an API object for a block position.
package net.fabricmc.fabric.api.lookup.v1.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class BlockApiLookup<A, C> {
	private final Provider<A, C> provider;

	public BlockApiLookup(Provider<A, C> provider) {
		this.provider = provider;
	}

	/** Returns null when the block at pos offers no such API. */
	public A find(Level level, BlockPos pos, C context) {
		return provider.find(level, pos, context);
	}

	public interface Provider<A, C> {
		A find(Level level, BlockPos pos, C context);
	}
}
