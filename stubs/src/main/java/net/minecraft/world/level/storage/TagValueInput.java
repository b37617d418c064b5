// Stand-in for Minecraft's TagValueInput (not the real class): a ValueInput reading from a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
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

    /**
     * The registries argument is ignored here, while the real create builds a registry-aware
     * context for the codecs from it.
     */
    public static ValueInput create(ProblemReporter reporter, HolderLookup.Provider registries, CompoundTag tag) { return new TagValueInput(reporter, tag); }

    public int getIntOr(String key, int fallback) { return input.getIntOr(key, fallback); }
    public boolean getBooleanOr(String key, boolean fallback) { return input.getBooleanOr(key, fallback); }
    public Optional<int[]> getIntArray(String key) { return input.getIntArray(key); }

    public Optional<ValueInput> child(String key) { return input.getCompound(key).map(c -> new TagValueInput(reporter.forChild(key), c)); }

    public <T> Optional<TypedInputList<T>> list(String key, Codec<T> codec) {
        return input.getList(key).map(list -> {
            List<T> values = new ArrayList<>();
            for (Tag t : list) codec.parse(t).resultOrPartial(e -> reporter.report("Failed to read " + key + ": " + e)).ifPresent(values::add);
            return (TypedInputList<T>) values::iterator;
        });
    }

    public <T> TypedInputList<T> listOrEmpty(String key, Codec<T> codec) {
        return list(key, codec).orElseGet(() -> List.<T>of()::iterator);
    }
}
