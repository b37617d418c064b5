/*
 * Registers both payload types for client-to-server play traffic, pairing each with its codec so
 * incoming packets can be decoded.
 */
package com.syletro.graffiticanvas.Payload;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

public class ModPayloads {
    public static void initialize(){
        PayloadTypeRegistry.serverboundPlay().register(ImageDataPayload.TYPE, ImageDataPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(RawImageDataPayload.TYPE, RawImageDataPayload.CODEC);
    }
}
