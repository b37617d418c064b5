/*
 * Assembles images uploaded in chunks, keyed by image UUID, and keeps the decoded results for a
 * limited time. receiveRawImage copies each chunk into a per-image buffer, capped per player by
 * MAX_UPLOAD_BYTES. Once a buffer is filled to its end, setImageDatas decodes it with ImageIO and
 * stores the ImageData, and the buffer is dropped. The three static maps are shared by these calls
 * and by the tick handler that initialize() registers; that handler ages pending uploads and
 * stored images and drops the expired ones, and without it nothing expires.
 */
package com.syletro.graffiticanvas.ImageData;

import com.syletro.GraffitiCanvas;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;

public class ImageDataManager {
    public static final int IMAGE_DATA_DURATION = 12000; // 10min
    // what the client streams (1 KiB a tick) before an upload expires; a player's unfinished uploads hold no more
    public static final int MAX_UPLOAD_BYTES = IMAGE_DATA_DURATION * 1024;

    /**
     * The buffer is sized once, from the first accepted chunk's byteSize. index is the end offset
     * of the last chunk written, and timer counts ticks since the buffer was created.
     */
    static class RawImageBytes {
        public final UUID uuid;
        public final UUID playerUUID;

        public byte[] bytes;
        public int index;
        public int timer;

        public RawImageBytes(UUID uuid, UUID playerUUID, int byteSize) {
            this.uuid = uuid;
            this.playerUUID = playerUUID;
            bytes = new byte[byteSize];
            index = 0;
        }
    }

    public static final HashMap<UUID, ImageData> IMAGE_DATAS = new HashMap<>();
    public static final HashMap<UUID, Integer> IMAGE_DATA_TIMER = new HashMap<>();
    public static final HashMap<UUID, RawImageBytes> RAW_IMAGE_BYTES_MAP = new HashMap<>();

    public static ImageData getImageData(UUID uuid) {
        return IMAGE_DATAS.getOrDefault(uuid, null);
    }

    public static void setImageData(ImageData imageData) {
        IMAGE_DATAS.put(imageData.uuid, imageData);
        IMAGE_DATA_TIMER.put(imageData.uuid, 0);
    }

    /**
     * Only resets an age that already exists, so an id that was never stored, or has expired, gets
     * no new entry.
     */
    public static void updateTimer(UUID uuid) {
        if (IMAGE_DATA_TIMER.containsKey(uuid)) {
            IMAGE_DATA_TIMER.replace(uuid, 0);
        }
    }

    public static void receiveRawImage(RawImageData rawData) {
        // A negative size would fail the array allocation and a negative offset would fail the
        // copy, so both are dropped first.
        if (rawData.byteSize < 0 || rawData.index < 0) return;

        RawImageBytes rawImageBytes = getRawImageBytes(rawData.uuid);
        // a new upload must fit in what the player's unfinished uploads leave of MAX_UPLOAD_BYTES
        if ((rawImageBytes == null || !rawImageBytes.playerUUID.equals(rawData.playerUUID)) && rawData.byteSize > MAX_UPLOAD_BYTES
                - RAW_IMAGE_BYTES_MAP.values().stream().filter(raw -> raw.playerUUID.equals(rawData.playerUUID)).mapToLong(raw -> raw.bytes.length).sum()) return;
        if (rawImageBytes == null) {
            rawImageBytes = new RawImageBytes(rawData.uuid, rawData.playerUUID, rawData.byteSize);
            RAW_IMAGE_BYTES_MAP.put(rawData.uuid, rawImageBytes);
        }

        // another player starting an upload for the same id replaces the pending one
        if (!rawImageBytes.playerUUID.equals(rawData.playerUUID)) {
            if (rawData.index != 0) return;
            RAW_IMAGE_BYTES_MAP.remove(rawData.uuid);
            rawImageBytes = new RawImageBytes(rawData.uuid, rawData.playerUUID, rawData.byteSize);
            RAW_IMAGE_BYTES_MAP.put(rawData.uuid, rawImageBytes);
        }

        // The chunk must end inside the buffer. Comparing against a difference keeps a huge index
        // from overflowing, as index + length could. With a 1000-byte buffer, a 200-byte chunk at
        // offset 801 is dropped.
        if (rawData.index > rawImageBytes.bytes.length - rawData.bytes.length) return;

        System.arraycopy(rawData.bytes, 0, rawImageBytes.bytes, rawData.index, rawData.bytes.length);
        // Progress follows the end of the latest chunk, not the count of bytes received.
        rawImageBytes.index = rawData.index + rawData.bytes.length;

        // Completion is judged against this chunk's byteSize. The buffer is removed whether or not
        // decoding succeeded, because setImageDatas catches its own IOException.
        if (rawImageBytes.index >= rawData.byteSize) {
            setImageDatas(rawImageBytes);
            RAW_IMAGE_BYTES_MAP.remove(rawImageBytes.uuid);
        }
    }

    public static float loadingProgress(UUID uuid) {
        RawImageBytes loading = RAW_IMAGE_BYTES_MAP.getOrDefault(uuid, null);
        // Reports 1 when no buffer is pending, whether the upload finished, expired or never
        // started. Otherwise 256 of 1024 bytes gives 0.25.
        if (loading == null) return 1f;
        return (float) loading.index / loading.bytes.length;
    }

    static RawImageBytes getRawImageBytes(UUID uuid) {
        return RAW_IMAGE_BYTES_MAP.getOrDefault(uuid, null);
    }

    static void setImageDatas(RawImageBytes rawImageBytes) {
        try (ImageInputStream input = ImageIO.createImageInputStream(new ByteArrayInputStream(rawImageBytes.bytes))) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(input);
            if (!readers.hasNext()){
                throw new IOException("Image is null");
            }
            ImageReader reader = readers.next();
            reader.setInput(input, true, true);
            // the size is read before decoding: at 4 bytes a pixel, no more than an upload may hold
            if ((long) reader.getWidth(0) * reader.getHeight(0) > MAX_UPLOAD_BYTES / 4){
                throw new IOException("Image is too large");
            }
            BufferedImage image = reader.read(0);

            int width = image.getWidth();
            int height = image.getHeight();

            // rows are stored bottom-up
            int[] colors = new int[width * height];
            for (int y = 0; y < height ; ++y){
                for (int x = 0; x < width; ++x){
                    // With height 4, source row 0 lands in stored row 3, and row 3 lands in row 0.
                    int index = (height - y - 1) * width + x;
                    colors[index] = image.getRGB(x, y);
                }
            }
            setImageData(new ImageData(rawImageBytes.uuid, width, height, colors));

        } catch (IOException e) {
            // Nothing is stored, so getImageData keeps returning null for this id.
            GraffitiCanvas.LOGGER.info("File format error or timeout!");
        }
    }

    public static void initialize() {
        ServerTickEvents.END_SERVER_TICK.register((server) -> {
            // an upload not finished IMAGE_DATA_DURATION ticks after it started is dropped
            RAW_IMAGE_BYTES_MAP.values().removeIf(raw -> ++raw.timer > IMAGE_DATA_DURATION);
            // Stored images age the same way, so each one is removed from both maps once its age
            // passes IMAGE_DATA_DURATION, unless updateTimer has reset it.
            IMAGE_DATA_TIMER.replaceAll((id, v) -> v + 1);
            IMAGE_DATA_TIMER.entrySet().removeIf(entry -> {
                if (entry.getValue() > IMAGE_DATA_DURATION) {
                    IMAGE_DATAS.remove(entry.getKey());
                    return true;
                }
                return false;
            });
        });
    }
}
