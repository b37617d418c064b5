package com.syletro.graffiticanvas.Networking;

import com.syletro.graffiticanvas.ImageData.ImageDataManager;
import com.syletro.graffiticanvas.Payload.RawImageDataPayload;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

public class ModNetworkingEvents {
    public static void initialize(){

        ServerPlayNetworking.registerGlobalReceiver(RawImageDataPayload.TYPE, (payload, context) -> {
            ImageDataManager.receiveRawImage(payload.rawImageData());
        });

    }
}
