// Stand-in for Fabric API's networking (not the real code): payloads in flight to one side and that side's receivers.
package net.fabricmc.fabric.impl.networking;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.function.BiConsumer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class PayloadQueue<C> {
	private final PayloadTypeRegistry<?> types;
	private final Map<Identifier, BiConsumer<CustomPacketPayload, C>> receivers = new HashMap<>();
	private final Queue<CustomPacketPayload> pending = new ArrayDeque<>();

	public PayloadQueue(PayloadTypeRegistry<?> types) {
		this.types = types;
	}

	@SuppressWarnings("unchecked")
	public <T extends CustomPacketPayload> boolean registerReceiver(CustomPacketPayload.Type<T> type, BiConsumer<T, C> receiver) {
		if (!types.isRegistered(type)) throw new IllegalArgumentException("Payload type " + type.id() + " is not registered");
		return receivers.putIfAbsent(type.id(), (BiConsumer<CustomPacketPayload, C>) receiver) == null;
	}

	/** Encodes and decodes the payload now, and queues it for the receiving side's next tick. */
	public void send(CustomPacketPayload payload) {
		pending.add(types.transfer(payload));
	}

	/** Hands every queued payload to its receiver; a payload nobody receives is dropped. */
	public void deliver(C context) {
		for (CustomPacketPayload payload; (payload = pending.poll()) != null; ) {
			BiConsumer<CustomPacketPayload, C> receiver = receivers.get(payload.type().id());
			if (receiver != null) receiver.accept(payload, context);
		}
	}

	public void clear() {
		pending.clear();
	}
}
