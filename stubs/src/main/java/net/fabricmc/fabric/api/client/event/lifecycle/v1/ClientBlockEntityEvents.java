// Stand-in for Fabric API's ClientBlockEntityEvents (not the real code): only what the mods use.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class ClientBlockEntityEvents {
	public static final Event<Unload> BLOCK_ENTITY_UNLOAD = new Event<>(listeners -> (blockEntity, level) -> listeners.forEach(l -> l.onUnload(blockEntity, level)));

	public interface Unload {
		void onUnload(BlockEntity blockEntity, ClientLevel level);
	}
}
