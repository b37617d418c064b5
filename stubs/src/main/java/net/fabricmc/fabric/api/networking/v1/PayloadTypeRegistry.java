// Stand-in for Fabric API's PayloadTypeRegistry (not the real code): the codec of each payload type, per direction.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class PayloadTypeRegistry<B extends RegistryFriendlyByteBuf> {
	private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> SERVERBOUND = new PayloadTypeRegistry<>("serverbound");
	private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> CLIENTBOUND = new PayloadTypeRegistry<>("clientbound");
	private final String direction;
	private final Map<Identifier, StreamCodec<? super B, ? extends CustomPacketPayload>> codecs = new HashMap<>();

	private PayloadTypeRegistry(String direction) {
		this.direction = direction;
	}

	public static PayloadTypeRegistry<RegistryFriendlyByteBuf> serverboundPlay() {
		return SERVERBOUND;
	}

	public static PayloadTypeRegistry<RegistryFriendlyByteBuf> clientboundPlay() {
		return CLIENTBOUND;
	}

	/**
	 * Returns nothing here, unlike Fabric API, which returns the type paired with its codec; a
	 * repeated id throws in both.
	 */
	public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super B, T> codec) {
		if (codecs.putIfAbsent(type.id(), codec) != null) throw new IllegalArgumentException(type.id() + " is already registered " + direction);
	}

	public boolean isRegistered(CustomPacketPayload.Type<?> type) {
		return codecs.containsKey(type.id());
	}

	/** Writes the payload into a buffer through its codec and reads it back, as the connection would. */
	@SuppressWarnings("unchecked")
	public CustomPacketPayload transfer(CustomPacketPayload payload) {
		StreamCodec<? super B, CustomPacketPayload> codec = (StreamCodec<? super B, CustomPacketPayload>) codecs.get(payload.type().id());
		if (codec == null) throw new IllegalArgumentException(payload.type().id() + " is not registered " + direction);
		B buffer = (B) new RegistryFriendlyByteBuf(Unpooled.buffer());
		codec.encode(buffer, payload);
		CustomPacketPayload received = codec.decode(buffer);
		// Bytes a codec leaves unread fail the send right here, inside the sender's call.
		if (buffer.readableBytes() > 0) throw new IllegalStateException(payload.type().id() + " left " + buffer.readableBytes() + " bytes unread");
		return received;
	}
}
