// Stand-in for Fabric API's ServerPlayNetworking (not the real code): only what the mods use.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.impl.networking.PayloadQueue;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
	/** Payloads sent by the client, handed to the receivers at the start of the server tick. */
	public static final PayloadQueue<Context> SERVERBOUND = new PayloadQueue<>(PayloadTypeRegistry.serverboundPlay());

	public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
		return SERVERBOUND.registerReceiver(type, handler::receive);
	}

	/** The one player is the integrated client's. */
	public static void send(ServerPlayer player, CustomPacketPayload payload) {
		ClientPlayNetworking.CLIENTBOUND.send(payload);
	}

	public interface PlayPayloadHandler<T extends CustomPacketPayload> {
		void receive(T payload, Context context);
	}

	public record Context(MinecraftServer server, ServerPlayer player) {
	}
}
