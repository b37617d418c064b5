// Stand-in for DataFixerUpper's MapCodec (not the real class): encodes a value as fields of a CompoundTag.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

public abstract class MapCodec<A> {
    /**
     * This works only on CompoundTag, where DataFixerUpper's MapCodec decodes and encodes through
     * any DynamicOps.
     */
    public abstract DataResult<A> decode(CompoundTag tag);

    public abstract DataResult<CompoundTag> encode(A value, CompoundTag into);

    public Codec<A> codec() {
        return Codec.of(v -> encode(v, new CompoundTag()).map(t -> (Tag) t),
                t -> t instanceof CompoundTag c ? decode(c) : DataResult.error(() -> "Not a compound: " + t));
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return RecordCodecBuilder.of(getter, this); }

    public static <A> MapCodec<A> unit(Supplier<A> value) {
        return new MapCodec<>() {
            public DataResult<A> decode(CompoundTag tag) { return DataResult.success(value.get()); }
            public DataResult<CompoundTag> encode(A v, CompoundTag into) { return DataResult.success(into); }
        };
    }
}
