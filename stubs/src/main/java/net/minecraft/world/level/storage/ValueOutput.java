// Stand-in for Minecraft's ValueOutput (not the real class): where saved data is written (TagValueOutput: a CompoundTag).
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

public interface ValueOutput {
    void putInt(String key, int value);
    void putBoolean(String key, boolean value);
    void putIntArray(String key, int[] value);
    ValueOutput child(String key);
    <T> TypedOutputList<T> list(String key, Codec<T> codec);

    interface TypedOutputList<T> {
        void add(T value);
    }
}
