// Stand-in for Minecraft's ValueOutput (not the real class): where saved data is written (TagValueOutput: a CompoundTag).
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

public interface ValueOutput {
    void putInt(String key, int value);
    void putLong(String key, long value);
    void putFloat(String key, float value);
    void putDouble(String key, double value);
    void putBoolean(String key, boolean value);
    void putString(String key, String value);
    void putIntArray(String key, int[] value);
    <T> void store(String key, Codec<T> codec, T value);
    ValueOutput child(String key);
    <T> TypedOutputList<T> list(String key, Codec<T> codec);
    void discard(String key);
    boolean isEmpty();

    interface TypedOutputList<T> {
        void add(T value);
        boolean isEmpty();
    }
}
