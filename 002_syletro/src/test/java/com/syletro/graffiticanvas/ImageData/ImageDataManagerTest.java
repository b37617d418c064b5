/*
 * Checks the server side of an upload by sending RawImageDataPayloads through
 * ClientPlayNetworking, ticking once, and reading ImageDataManager's loadingProgress and
 * getImageData. boot builds one 30 by 7 PNG shared by all tests and a second ServerPlayer whose
 * chunks are delivered over its own context. The tests cover chunk offsets and rejected chunks, a
 * restart by another player's first chunk, non-image data, and expiry after IMAGE_DATA_DURATION
 * ticks.
 */
package com.syletro.graffiticanvas.ImageData;

import static org.junit.jupiter.api.Assertions.*;

import com.syletro.graffiticanvas.Payload.RawImageDataPayload;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.UUID;
import javax.imageio.ImageIO;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.impl.Boot;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The server side of an upload: chunks sent as the client sends them, assembled, decoded, and expired. */
class ImageDataManagerTest {
    @TempDir static Path dir;
    /**
     * Compared by reference in send, so only the OTHER constant triggers delivery over the other
     * player's connection.
     */
    static final UUID PLAYER = UUID.randomUUID(), OTHER = UUID.randomUUID();
    static byte[] png;
    static ServerPlayer other;

    @BeforeAll
    static void boot() throws Exception {
        Boot.start(dir);
        Boot.tick();
        other = new ServerPlayer(Boot.server().overworld(), OTHER, "Other");
        BufferedImage image = new BufferedImage(30, 7, BufferedImage.TYPE_INT_ARGB);
        // Pixel i in row-major order gets 0xFF000000 | i * 7919, so a color tells its position;
        // (4, 6) is i = 184.
        for (int i = 0; i < 30 * 7; i++) image.setRGB(i % 30, i / 30, 0xFF000000 | i * 7919);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        png = out.toByteArray();
    }

    /** A chunk sent as ImageDataStreamer sends it (through the registered payload), received in the next tick; OTHER's over its own connection. */
    static void send(UUID uuid, UUID player, int size, int index, byte[] bytes) {
        // The payload is built as ImageDataStreamer does it, so the registered codec and handler
        // are used.
        ClientPlayNetworking.send(new RawImageDataPayload(new RawImageData(uuid, player, size, index, bytes)));
        // Chunks tagged OTHER are also delivered with OTHER's own server context, so the manager
        // sees a different sender.
        if (player == OTHER) ServerPlayNetworking.SERVERBOUND.deliver(new ServerPlayNetworking.Context(Boot.server(), other));
        Boot.tick();
    }

    /** Bytes from..to of the PNG. */
    static void send(UUID uuid, UUID player, int from, int to) {
        // The declared size is always the whole PNG length, and the chunk's index is its byte
        // offset from.
        send(uuid, player, png.length, from, Arrays.copyOfRange(png, from, to));
    }

    @Test
    void assemblesChunksAtTheirOffsetsAndSkipsBadOnes() {
        assertTrue(png.length > 200);
        UUID uuid = UUID.randomUUID();
        // A negative size, then a negative index; neither starts an upload, so progress stays at
        // the 1f reported for an unknown UUID.
        send(uuid, PLAYER, -1, 0, new byte[3]);
        send(uuid, PLAYER, png.length, -5, new byte[3]);
        assertEquals(1f, ImageDataManager.loadingProgress(uuid), "negative size or index start nothing");
        send(uuid, PLAYER, 0, 100);
        // This chunk would end 10 bytes past the declared size, so it must be ignored.
        send(uuid, PLAYER, png.length, png.length - 10, new byte[20]);
        // OTHER's chunk does not start at offset 0, so it cannot take over PLAYER's upload.
        send(uuid, OTHER, 100, png.length);
        assertEquals(100f / png.length, ImageDataManager.loadingProgress(uuid), "past the end or another player's later chunk");
        send(uuid, PLAYER, 100, png.length);
        assertEquals(1f, ImageDataManager.loadingProgress(uuid));
        ImageData image = ImageDataManager.getImageData(uuid);
        assertEquals(30, image.width);
        assertEquals(7, image.height);
        // colors[4] is stored row 0, which is the PNG's row 6, so it holds pixel i = 6 * 30 + 4 =
        // 184.
        assertEquals(0xFF000000 | (6 * 30 + 4) * 7919, image.colors[4], "the PNG's last row is row 0");
        // Stored row 6, column 29 is the PNG's first row, pixel i = 29.
        assertEquals(0xFF000000 | 29 * 7919, image.colors[6 * 30 + 29]);
    }

    @Test
    void anotherPlayersFirstChunkRestartsTheUploadAndNonImagesAreDropped() {
        UUID uuid = UUID.randomUUID();
        // PLAYER announces 500 bytes. OTHER's chunk at offset 0 restarts the upload with the full
        // PNG size, so progress becomes 100 / png.length rather than 100 / 500.
        send(uuid, PLAYER, 500, 0, new byte[100]);
        send(uuid, OTHER, 0, 100);
        assertEquals(100f / png.length, ImageDataManager.loadingProgress(uuid));
        send(uuid, OTHER, 100, png.length);
        assertEquals(30, ImageDataManager.getImageData(uuid).width);

        UUID text = UUID.randomUUID();
        // A complete 4-byte upload that is not an image ends with progress 1 and no stored image.
        send(text, PLAYER, 4, 0, "text".getBytes());
        assertEquals(1f, ImageDataManager.loadingProgress(text));
        assertNull(ImageDataManager.getImageData(text));
    }

    @Test
    void anImageAndAnUnfinishedUploadExpireAfterTheirTime() {
        UUID uuid = UUID.randomUUID(), unfinished = UUID.randomUUID();
        send(uuid, PLAYER, 0, png.length);
        send(unfinished, PLAYER, 0, 100);
        // Ten ticks short of the duration, both the finished image and the half-sent upload are
        // still present.
        Boot.tick(ImageDataManager.IMAGE_DATA_DURATION - 10);
        assertNotNull(ImageDataManager.getImageData(uuid));
        assertEquals(100f / png.length, ImageDataManager.loadingProgress(unfinished));
        // Twenty more ticks pass the limit for both, so the image and the unfinished upload are
        // gone.
        Boot.tick(20);
        assertNull(ImageDataManager.getImageData(uuid));
        assertEquals(1f, ImageDataManager.loadingProgress(unfinished), "an upload the client stopped is dropped");
    }
}
