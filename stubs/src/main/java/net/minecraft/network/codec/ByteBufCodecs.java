// Stand-in for Minecraft's ByteBufCodecs (not the real class): stream codecs for plain values, and codecs via NBT.
package net.minecraft.network.codec;

import com.mojang.serialization.Codec;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.IntFunction;
import java.util.function.ToIntFunction;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;

public final class ByteBufCodecs {
    public static final StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    public static final StreamCodec<ByteBuf, Tag> TAG = StreamCodec.of(ByteBufCodecs::writeTag, ByteBufCodecs::readTag);

    private ByteBufCodecs() { }

    /** Encodes the value with the codec to an NBT tag and sends the tag (as Minecraft does). */
    public static <T> StreamCodec<ByteBuf, T> fromCodec(Codec<T> codec) {
        return TAG.map(t -> codec.parse(t).getOrThrow(e -> new IllegalStateException("Failed to decode: " + e)),
                v -> codec.encodeStart(v).getOrThrow(e -> new IllegalStateException("Failed to encode: " + e)));
    }

    public static <T> StreamCodec<ByteBuf, T> idMapper(IntFunction<T> byId, ToIntFunction<T> toId) {
        return StreamCodec.of((b, v) -> FriendlyByteBuf.writeVarInt(b, toId.applyAsInt(v)), b -> byId.apply(FriendlyByteBuf.readVarInt(b)));
    }

    private static void writeTag(ByteBuf buf, Tag tag) {
        // Wraps failures in UncheckedIOException, where Minecraft throws netty's EncoderException
        // (DecoderException in readTag); the tag also carries the empty name that this stub's
        // writeAnyTag adds.
        try { NbtIo.writeAnyTag(tag, new ByteBufOutputStream(buf)); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    private static Tag readTag(ByteBuf buf) {
        try { return NbtIo.readAnyTag(new ByteBufInputStream(buf), new NbtAccounter(2097152L)); } catch (IOException e) { throw new UncheckedIOException(e); }
    }
}
