/*
 * Registers the server-side receiver for raw image chunks sent by clients. Each chunk is passed to
 * ImageDataManager with its fields unchanged, except the uploader.
 */
package com.syletro.graffiticanvas.Networking;

import com.syletro.graffiticanvas.ImageData.ImageDataManager;
import com.syletro.graffiticanvas.ImageData.RawImageData;
import com.syletro.graffiticanvas.Payload.RawImageDataPayload;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

public class ModNetworkingEvents {
    public static void initialize(){

        // The payload type has to be registered in ModPayloads before it can be received here.
        ServerPlayNetworking.registerGlobalReceiver(RawImageDataPayload.TYPE, (payload, context) -> {
            // the uploader is the player of the connection, not the one the payload names
            RawImageData rawData = payload.rawImageData();
            ImageDataManager.receiveRawImage(new RawImageData(rawData.uuid, context.player().getUUID(), rawData.byteSize, rawData.index, rawData.bytes));
        });

    }
}
