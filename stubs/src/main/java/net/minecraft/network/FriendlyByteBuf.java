// Stand-in for Minecraft's FriendlyByteBuf (not the real class): a netty ByteBuf view with Minecraft's helpers.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.DuplicatedByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.function.IntFunction;
import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;

/** Shares the wrapped buffer's bytes (and growth); reads and writes go through this view's indexes. */
@SuppressWarnings("deprecation")
public class FriendlyByteBuf extends DuplicatedByteBuf {
    /**
     * Minecraft's FriendlyByteBuf passes every call to the wrapped buffer, so both share one
     * reader and writer index; here reading or writing through this view never moves the source's
     * indexes.
     */
    public FriendlyByteBuf(ByteBuf source) { super(source); }

    public static void writeVarInt(ByteBuf buf, int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
    }

    public static int readVarInt(ByteBuf buf) {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public FriendlyByteBuf writeVarInt(int value) { writeVarInt(this, value); return this; }
    public int readVarInt() { return readVarInt(this); }

    public FriendlyByteBuf writeUtf(String s, int maxLength) {
        // Throws IllegalStateException where Minecraft throws netty's EncoderException.
        if (s.length() > maxLength) throw new IllegalStateException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > maxLength * 3) throw new IllegalStateException("String too big (was " + bytes.length + " bytes encoded, max " + maxLength * 3 + ")");
        writeVarInt(bytes.length);
        writeBytes(bytes);
        return this;
    }

    public String readUtf(int maxLength) {
        int length = readVarInt();
        // Throws IllegalStateException here and in the checks below, where Minecraft throws
        // netty's DecoderException.
        if (length > maxLength * 3) throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + maxLength * 3 + ")");
        if (length < 0) throw new IllegalStateException("The received encoded string buffer length is less than zero! Weird string!");
        if (length > readableBytes()) throw new IllegalStateException("Not enough bytes for a string of " + length);
        String s = toString(readerIndex(), length, StandardCharsets.UTF_8);
        skipBytes(length);
        if (s.length() > maxLength) throw new IllegalStateException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        return s;
    }

    public FriendlyByteBuf writeByteArray(byte[] bytes) { writeVarInt(bytes.length); writeBytes(bytes); return this; }
    public byte[] readByteArray() { return readByteArray(readableBytes()); }
    public byte[] readByteArray(int maxLength) {
        int length = readVarInt();
        if (length > maxLength) throw new IllegalStateException("ByteArray with size " + length + " is bigger than allowed " + maxLength);
        byte[] bytes = new byte[length];
        readBytes(bytes);
        return bytes;
    }

    public FriendlyByteBuf writeBlockPos(BlockPos pos) { writeLong(pos.asLong()); return this; }
    public BlockPos readBlockPos() { return BlockPos.of(readLong()); }

    public <T> void writeById(ToIntFunction<T> toId, T value) {
        int id = toId.applyAsInt(value);
        if (id == -1) throw new IllegalArgumentException("Can't find id for '" + value + "' in map");
        writeVarInt(id);
    }

    public <T> T readById(IntFunction<T> byId) { return byId.apply(readVarInt()); }
}
