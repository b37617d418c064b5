// Stand-in for Fabric API's ItemStorage (not the real code): container block entities expose an item storage.
package net.fabricmc.fabric.api.transfer.v1.item;

import net.fabricmc.fabric.api.lookup.v1.block.BlockApiLookup;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;

public final class ItemStorage {
	public static final BlockApiLookup<Storage<ItemVariant>, Direction> SIDED = new BlockApiLookup<>((level, pos, side) ->
			level.getBlockEntity(pos) instanceof Container ? new ContainerStorage() : null);

	private record ContainerStorage() implements Storage<ItemVariant> {
	}
}
