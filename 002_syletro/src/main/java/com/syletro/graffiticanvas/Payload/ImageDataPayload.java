/*
 * Wraps one ImageData as a custom network payload with its own identifier, type and codec. The
 * codec encodes only the ImageData through ImageData.STREAM_CODEC and rebuilds the record with its
 * constructor. type() returns the shared TYPE, so the registry can pair the payload with its
 * codec.
 */
package com.syletro.graffiticanvas.Payload;

import com.syletro.graffiticanvas.ImageData.ImageData;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record ImageDataPayload(ImageData imageData) implements CustomPacketPayload {

    public static final Identifier IMAGE_DATA_PAYLOAD_ID = Identifier.fromNamespaceAndPath("graffiti-canvas", "image_data_payload");
    public static final CustomPacketPayload.Type<ImageDataPayload> TYPE = new CustomPacketPayload.Type<>(IMAGE_DATA_PAYLOAD_ID);
    public static final StreamCodec<RegistryFriendlyByteBuf, ImageDataPayload> CODEC = StreamCodec.composite(
            ImageData.STREAM_CODEC, ImageDataPayload::imageData,
            ImageDataPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
