// Stand-in for DataFixerUpper's Codec (not the real class): encodes values to NBT Tags and decodes them back.
// The stand-in's one data model is net.minecraft.nbt.Tag (there is no DynamicOps).
package com.mojang.serialization;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.IntStream;
import net.minecraft.nbt.ByteArrayTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

public interface Codec<A> {
    DataResult<Tag> encodeStart(A value);

    DataResult<A> parse(Tag tag);

    static <A> Codec<A> of(Function<A, DataResult<Tag>> encoder, Function<Tag, DataResult<A>> decoder) {
        return new Codec<>() {
            public DataResult<Tag> encodeStart(A value) { return encoder.apply(value); }
            public DataResult<A> parse(Tag tag) { return tag == null ? DataResult.error(() -> "No value") : decoder.apply(tag); }
        };
    }

    private static <A> Codec<A> number(Function<A, Tag> encoder, Function<Number, A> fromNumber) {
        return of(v -> DataResult.success(encoder.apply(v)),
                t -> t.asNumber().map(n -> DataResult.success(fromNumber.apply(n))).orElseGet(() -> DataResult.error(() -> "Not a number: " + t)));
    }

    Codec<Integer> INT = number(IntTag::valueOf, Number::intValue);
    Codec<Float> FLOAT = number(FloatTag::valueOf, Number::floatValue);
    Codec<String> STRING = of(s -> DataResult.success(StringTag.valueOf(s)),
            t -> t.asString().map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Not a string: " + t)));
    Codec<IntStream> INT_STREAM = of(s -> DataResult.success(new IntArrayTag(s.toArray())), t -> {
        if (t instanceof IntArrayTag a) return DataResult.success(IntStream.of(a.getAsArray()));
        if (t instanceof ListTag l && l.stream().allMatch(e -> e instanceof IntTag)) return DataResult.success(l.stream().mapToInt(e -> ((IntTag) e).value()));
        return DataResult.error(() -> "Not an int array: " + t);
    });
    Codec<ByteBuffer> BYTE_BUFFER = of(b -> {
                ByteBuffer copy = b.duplicate();
                byte[] bytes = new byte[copy.remaining()];
                copy.get(bytes);
                return DataResult.success(new ByteArrayTag(bytes));
            },
            t -> t instanceof ByteArrayTag a ? DataResult.success(ByteBuffer.wrap(a.getAsArray())) : DataResult.error(() -> "Not a byte array: " + t));

    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            public DataResult<A> decode(net.minecraft.nbt.CompoundTag tag) {
                Tag value = tag.get(name);
                return value == null ? DataResult.error(() -> "No key " + name + " in " + tag) : self.parse(value);
            }

            public DataResult<net.minecraft.nbt.CompoundTag> encode(A value, net.minecraft.nbt.CompoundTag into) {
                return self.encodeStart(value).map(t -> { into.put(name, t); return into; });
            }
        };
    }

    default Codec<List<A>> listOf() {
        Codec<A> self = this;
        return of(list -> {
            ListTag out = new ListTag();
            for (A a : list) {
                DataResult<Tag> r = self.encodeStart(a);
                if (r.isError()) return DataResult.error(() -> r.error().get().message());
                out.add(r.getOrThrow());
            }
            return DataResult.success(out);
        }, t -> {
            if (!(t instanceof ListTag l)) return DataResult.error(() -> "Not a list: " + t);
            List<A> out = new ArrayList<>();
            for (Tag e : l) {
                DataResult<A> r = self.parse(e);
                // The first bad element ends decoding with no partial result; DataFixerUpper's
                // list codec reads every element and returns the good ones as a partial result
                // beside the errors.
                if (r.isError()) return DataResult.error(() -> r.error().get().message());
                out.add(r.getOrThrow());
            }
            return DataResult.success(List.copyOf(out));
        });
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }

    @SuppressWarnings("unchecked")
    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        return of(s -> ((DataResult<A>) from.apply(s)).flatMap(this::encodeStart), t -> parse(t).flatMap(a -> (DataResult<S>) to.apply(a)));
    }
}
