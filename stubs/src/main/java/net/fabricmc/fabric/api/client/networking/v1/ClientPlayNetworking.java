// Stand-in for Fabric API's ClientPlayNetworking (not the real code): only what the mods use.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.impl.networking.PayloadQueue;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPlayNetworking {
	/** Payloads sent by the server, handed to the receivers at the start of the client tick. */
	public static final PayloadQueue<Context> CLIENTBOUND = new PayloadQueue<>(PayloadTypeRegistry.clientboundPlay());

	public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
		return CLIENTBOUND.registerReceiver(type, handler::receive);
	}

	public static void send(CustomPacketPayload payload) {
		ServerPlayNetworking.SERVERBOUND.send(payload);
	}

	public interface PlayPayloadHandler<T extends CustomPacketPayload> {
		void receive(T payload, Context context);
	}

	public record Context() {
	}
}
