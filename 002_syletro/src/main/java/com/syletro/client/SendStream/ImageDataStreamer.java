/*
 * Sends image byte arrays to the server in pieces of at most MAX_SEND_SIZE bytes, one piece per
 * client tick. sendImageData queues a stream in the shared static map under its uuid. The tick
 * handler registered by initialize advances only the first stream the map iterates, and drops that
 * stream once all its bytes are out.
 */
package com.syletro.client.SendStream;

import com.syletro.graffiticanvas.ImageData.RawImageData;
import com.syletro.graffiticanvas.Payload.RawImageDataPayload;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

public class ImageDataStreamer {

    /**
     * 最大发送字节数
     */
    public static final int MAX_SEND_SIZE = 1024;

    static class ImageDataStream {

        public final UUID uuid;

        public final UUID playerUUID;

        int index = 0;

        public final byte[] bytes;

        public ImageDataStream(UUID uuid, UUID playerUUID, byte[] bytes) {
            this.uuid = uuid;
            this.playerUUID = playerUUID;
            this.bytes = bytes;
        }

        public void send(int len) {
            // An empty array counts as sent at once, so nothing goes out and the tick handler
            // drops the stream.
            if (this.hadSend()) {
                return;
            }

            // Clamps the last piece: 2500 bytes go out as 1024, 1024 and min(1024, 452) = 452,
            // leaving index at 2500.
            len = Math.min(len, this.bytes.length - this.index);

            ClientPlayNetworking.send(new RawImageDataPayload(new RawImageData(uuid, this.playerUUID, bytes.length, index, Arrays.copyOfRange(this.bytes, index, index + len))));

            this.index += len;
        }

        public boolean hadSend() {
            return index >= this.bytes.length;
        }
    }

    static final HashMap<UUID, ImageDataStream> IMAGE_DATA_STREAMS = new HashMap<>();

    public static void sendImageData(UUID uuid, UUID playerUUID, byte[] bytes) {
        // A second call with the same uuid replaces the stream, which restarts at offset 0.
        IMAGE_DATA_STREAMS.put(uuid, new ImageDataStream(uuid, playerUUID, bytes));
    }

    public static void initialize() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (IMAGE_DATA_STREAMS.isEmpty()) {
                return;
            }

            UUID remove = null;

            for (Map.Entry<UUID, ImageDataStream> pair : IMAGE_DATA_STREAMS.entrySet()) {
                ImageDataStream streamer = pair.getValue();

                streamer.send(MAX_SEND_SIZE);

                if (streamer.hadSend()) {
                    remove = streamer.uuid;
                }

                // Only one stream moves per tick, and its removal waits until after the loop so
                // the map is not changed while it is being iterated.
                break;
            }

            if (remove != null) {
                IMAGE_DATA_STREAMS.remove(remove);
            }
        });
    }
}
