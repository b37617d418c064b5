/*
 * Wraps one RawImageData chunk as a custom network payload with its own identifier, type and
 * codec. The codec encodes the chunk through RawImageData.STREAM_CODEC and rebuilds the record
 * with its constructor. The server receiver in ModNetworkingEvents is keyed on TYPE.
 */
package com.syletro.graffiticanvas.Payload;

import com.syletro.graffiticanvas.ImageData.RawImageData;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record RawImageDataPayload(RawImageData rawImageData) implements CustomPacketPayload {

    public static final Identifier RAW_IMAGE_DATA_ID = Identifier.fromNamespaceAndPath("graffiti-canvas", "raw_image_data");
    public static final CustomPacketPayload.Type<RawImageDataPayload> TYPE = new CustomPacketPayload.Type<>(RAW_IMAGE_DATA_ID);
    public static final StreamCodec<RegistryFriendlyByteBuf, RawImageDataPayload> CODEC = StreamCodec.composite(
            RawImageData.STREAM_CODEC, RawImageDataPayload::rawImageData,
            RawImageDataPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
