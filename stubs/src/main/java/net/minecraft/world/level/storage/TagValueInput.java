// Stand-in for Minecraft's TagValueInput (not the real class): a ValueInput reading from a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.util.ProblemReporter;

public class TagValueInput implements ValueInput {
    private final ProblemReporter reporter;
    private final CompoundTag input;

    TagValueInput(ProblemReporter reporter, CompoundTag input) {
        this.reporter = reporter;
        this.input = input;
    }

    public static ValueInput create(ProblemReporter reporter, HolderLookup.Provider registries, CompoundTag tag) { return new TagValueInput(reporter, tag); }

    public Optional<Integer> getInt(String key) { return input.getInt(key); }
    public int getIntOr(String key, int fallback) { return input.getIntOr(key, fallback); }
    public long getLongOr(String key, long fallback) { return input.getLongOr(key, fallback); }
    public boolean getBooleanOr(String key, boolean fallback) { return input.getBooleanOr(key, fallback); }
    public Optional<String> getString(String key) { return input.getString(key); }
    public String getStringOr(String key, String fallback) { return input.getStringOr(key, fallback); }
    public Optional<int[]> getIntArray(String key) { return input.getIntArray(key); }

    public <T> Optional<T> read(String key, Codec<T> codec) {
        Tag tag = input.get(key);
        return tag == null ? Optional.empty() : codec.parse(tag).resultOrPartial(e -> reporter.report("Failed to read " + key + ": " + e));
    }

    public Optional<ValueInput> child(String key) { return input.getCompound(key).map(c -> new TagValueInput(reporter.forChild(key), c)); }

    public <T> Optional<TypedInputList<T>> list(String key, Codec<T> codec) {
        return input.getList(key).map(list -> {
            List<T> values = new ArrayList<>();
            for (Tag t : list) codec.parse(t).resultOrPartial(e -> reporter.report("Failed to read " + key + ": " + e)).ifPresent(values::add);
            return new TypedInputList<>() {
                public Iterator<T> iterator() { return values.iterator(); }
                public boolean isEmpty() { return values.isEmpty(); }
            };
        });
    }

    public <T> TypedInputList<T> listOrEmpty(String key, Codec<T> codec) {
        return list(key, codec).orElseGet(() -> new TypedInputList<>() {
            public Iterator<T> iterator() { return List.<T>of().iterator(); }
            public boolean isEmpty() { return true; }
        });
    }
}
