// Stand-in for Minecraft's TagValueOutput (not the real class): a ValueOutput writing into a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.util.ProblemReporter;

public class TagValueOutput implements ValueOutput {
    private final ProblemReporter reporter;
    private final CompoundTag output;

    TagValueOutput(ProblemReporter reporter, CompoundTag output) {
        this.reporter = reporter;
        this.output = output;
    }

    public static TagValueOutput createWithoutContext(ProblemReporter reporter) { return new TagValueOutput(reporter, new CompoundTag()); }

    /**
     * The registries argument is ignored, so this acts as createWithoutContext, while the real
     * method gives its codecs a registry-aware context.
     */
    public static TagValueOutput createWithContext(ProblemReporter reporter, HolderLookup.Provider registries) { return createWithoutContext(reporter); }

    public CompoundTag buildResult() { return output; }

    public void putInt(String key, int value) { output.putInt(key, value); }
    public void putBoolean(String key, boolean value) { output.putBoolean(key, value); }
    public void putIntArray(String key, int[] value) { output.put(key, new IntArrayTag(value)); }

    public ValueOutput child(String key) {
        CompoundTag child = new CompoundTag();
        output.put(key, child);
        return new TagValueOutput(reporter.forChild(key), child);
    }

    public <T> TypedOutputList<T> list(String key, Codec<T> codec) {
        ListTag list = new ListTag();
        output.put(key, list);
        return value -> codec.encodeStart(value).resultOrPartial(e -> reporter.report("Failed to save " + key + ": " + e)).ifPresent(list::add);
    }
}
