/*
 * Uploads image bytes to the server in fixed-size chunks, one chunk per client tick. sendImageData
 * queues a stream keyed by the canvas UUID. On each tick the handler takes the first stream the
 * map yields, sends its next chunk, and drops the stream once every byte has gone out.
 */
package com.syletro.client.graffiticanvas.SendStream;

import com.syletro.graffiticanvas.ImageData.RawImageData;
import com.syletro.graffiticanvas.Payload.RawImageDataPayload;

import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

public class ImageDataStreamer {

    public static final int MAX_SEND_SIZE = 1024;

    static class ImageDataStream {
        public final UUID uuid;
        public final UUID playerUUID;
        /**
         * Offset of the next byte to send; it reaches bytes.length once the stream is finished.
         */
        int index;
        public final byte[] bytes;

        public ImageDataStream(UUID uuid, UUID playerUUID, byte[] bytes) {
            this.uuid = uuid;
            this.playerUUID = playerUUID;
            this.bytes = bytes;
            this.index = 0;
        }

        public void send(int size) {
            if (hadSend())
                return;
            // Each payload carries the total length and start offset along with the slice. For
            // example, 2500 bytes go out at offsets 0, 1024 and 2048, and the last chunk holds 452
            // bytes.
            int len = Math.min(size, bytes.length - index);
            ClientPlayNetworking.send(new RawImageDataPayload(new RawImageData(
                    uuid, playerUUID, bytes.length, index, Arrays.copyOfRange(bytes, index, index+len)
            )));
            index += len;
        }

        public boolean hadSend() {
            return index >= bytes.length;
        }
    }

    static final HashMap<UUID, ImageDataStream> IMAGE_DATA_STREAMS = new HashMap<>();

    public static void sendImageData(UUID uuid, UUID playerUUID, byte[] bytes) {
        // A second upload for the same UUID replaces the pending stream, which restarts from
        // offset 0.
        IMAGE_DATA_STREAMS.put(
                uuid,
                new ImageDataStream(uuid, playerUUID, bytes)
        );
    }

    public static void initialize() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (IMAGE_DATA_STREAMS.isEmpty())
                return;
            UUID remove = null;
            // Only one stream sends a chunk per tick
            for (var pair : IMAGE_DATA_STREAMS.entrySet()) {
                ImageDataStream streamer = pair.getValue();
                streamer.send(MAX_SEND_SIZE);
                if (streamer.hadSend()) {
                    remove = streamer.uuid;
                }
                break;
            }
            // The finished stream is removed after the loop, not while its entry set is being
            // iterated.
            if (remove != null) {
                IMAGE_DATA_STREAMS.remove(remove);
            }
        });
    }
}
