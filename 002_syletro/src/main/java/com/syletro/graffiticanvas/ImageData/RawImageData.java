/*
 * Carries one chunk of an image upload: the target image id, the uploading player's id, the total
 * size declared for the image, the chunk's byte offset and its bytes, as read by
 * ImageDataManager.receiveRawImage. CODEC serializes the bytes as a ByteBuffer. STREAM_CODEC sends
 * the whole object through CODEC and copy-constructs the decoded result.
 */
package com.syletro.graffiticanvas.ImageData;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.nio.ByteBuffer;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public class RawImageData {
    public final UUID uuid, playerUUID;
    public final int byteSize;
    public final int index;
    public final byte[] bytes;

    public static final Codec<RawImageData> CODEC = RecordCodecBuilder.create((instance) -> instance.group(
            UUIDUtil.CODEC.fieldOf("uuid").forGetter(RawImageData::getUUID),
            UUIDUtil.CODEC.fieldOf("playerUUID").forGetter(RawImageData::getPlayerUUID),
            Codec.INT.fieldOf("byteSize").forGetter(RawImageData::getByteSize),
            Codec.INT.fieldOf("index").forGetter(RawImageData::getIndex),
            Codec.BYTE_BUFFER.fieldOf("bytes").forGetter(RawImageData::getByteBuffer)
    ).apply(instance, (uuid, playerUUID, byteSize, index, bytes) -> new RawImageData(uuid, playerUUID, byteSize, index, bytes)));

    public static final StreamCodec<ByteBuf, RawImageData> STREAM_CODEC =  StreamCodec.composite(
            ByteBufCodecs.fromCodec(RawImageData.CODEC), RawImageData::getSelf,
            RawImageData::new
    );

    /**
     * Takes the buffer's whole backing array through array(), ignoring position and limit, so the
     * buffer must be array-backed.
     */
    public RawImageData(UUID uuid, UUID playerUUID, int byteSize, int index, ByteBuffer bytes) {
        this.uuid = uuid;
        this.playerUUID = playerUUID;
        this.bytes = bytes.array();
        this.byteSize = byteSize;
        this.index = index;
    }

    public RawImageData(UUID uuid, UUID playerUUID, int byteSize, int index, byte[] bytes) {
        this.uuid = uuid;
        this.playerUUID = playerUUID;
        this.bytes = bytes;
        this.byteSize = byteSize;
        this.index = index;
    }

    /**
     * Serves as STREAM_CODEC's constructor and shares the source's bytes array.
     */
    public RawImageData(RawImageData data) {
        this.uuid = data.uuid;
        this.playerUUID = data.playerUUID;
        this.bytes = data.bytes;
        this.byteSize = data.byteSize;
        this.index = data.index;
    }

    public RawImageData getSelf() {return this;}
    public UUID getUUID() {return this.uuid;}
    public UUID getPlayerUUID() {return playerUUID;}
    public int getByteSize() {return byteSize;}
    public int getIndex() {return index;}
    /**
     * wrap shares the array, so encoding reads the stored bytes without a copy.
     */
    public ByteBuffer getByteBuffer() {return ByteBuffer.wrap(this.bytes);}
}
