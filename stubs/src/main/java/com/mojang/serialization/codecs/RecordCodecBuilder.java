// Stand-in for DataFixerUpper's RecordCodecBuilder (not the real class): builds a record codec from named fields.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.util.Function4;
import com.mojang.datafixers.util.Function5;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import java.util.List;
import java.util.function.Function;
import net.minecraft.nbt.CompoundTag;

public final class RecordCodecBuilder<O, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
        this.getter = getter;
        this.codec = codec;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) { return new RecordCodecBuilder<>(getter, codec); }

    public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) { return mapCodec(builder).codec(); }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) { return builder.apply(new Instance<>()).codec; }

    public static final class Instance<O> {
        /**
         * Only groups of one, four and five fields exist here; DataFixerUpper's Instance offers
         * every size from one to sixteen.
         */
        public <T1> P1<O, T1> group(RecordCodecBuilder<O, T1> a) { return new P1<>(List.of(a)); }
        public <T1, T2, T3, T4> P4<O, T1, T2, T3, T4> group(RecordCodecBuilder<O, T1> a, RecordCodecBuilder<O, T2> b, RecordCodecBuilder<O, T3> c, RecordCodecBuilder<O, T4> d) { return new P4<>(List.of(a, b, c, d)); }
        public <T1, T2, T3, T4, T5> P5<O, T1, T2, T3, T4, T5> group(RecordCodecBuilder<O, T1> a, RecordCodecBuilder<O, T2> b, RecordCodecBuilder<O, T3> c, RecordCodecBuilder<O, T4> d, RecordCodecBuilder<O, T5> e) { return new P5<>(List.of(a, b, c, d, e)); }
    }

    /** The fields of a record; build() makes the codec that reads them in order and hands them to the constructor. */
    public static class Product<O> {
        private final List<RecordCodecBuilder<O, ?>> fields;

        Product(List<RecordCodecBuilder<O, ?>> fields) { this.fields = fields; }

        @SuppressWarnings({"unchecked", "rawtypes"})
        RecordCodecBuilder<O, O> build(Function<Object[], O> constructor) {
            return new RecordCodecBuilder<>(Function.identity(), new MapCodec<>() {
                public DataResult<O> decode(CompoundTag tag) {
                    Object[] values = new Object[fields.size()];
                    for (int i = 0; i < values.length; i++) {
                        DataResult<?> r = fields.get(i).codec.decode(tag);
                        // Decoding stops at the first failing field; DataFixerUpper's record codec
                        // reports the errors of all failing fields together.
                        if (r.isError()) return DataResult.error(() -> r.error().get().message());
                        values[i] = r.getOrThrow();
                    }
                    return DataResult.success(constructor.apply(values));
                }

                public DataResult<CompoundTag> encode(O value, CompoundTag into) {
                    for (RecordCodecBuilder field : fields) {
                        DataResult<CompoundTag> r = field.codec.encode(field.getter.apply(value), into);
                        if (r.isError()) return r;
                    }
                    return DataResult.success(into);
                }
            });
        }
    }

    public static final class P1<O, T1> extends Product<O> {
        P1(List<RecordCodecBuilder<O, ?>> fields) { super(fields); }

        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function<T1, O> f) { return build(v -> f.apply((T1) v[0])); }
    }

    public static final class P4<O, T1, T2, T3, T4> extends Product<O> {
        P4(List<RecordCodecBuilder<O, ?>> fields) { super(fields); }

        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function4<T1, T2, T3, T4, O> f) { return build(v -> f.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3])); }
    }

    public static final class P5<O, T1, T2, T3, T4, T5> extends Product<O> {
        P5(List<RecordCodecBuilder<O, ?>> fields) { super(fields); }

        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function5<T1, T2, T3, T4, T5, O> f) { return build(v -> f.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4])); }
    }

}
