// Stand-in for Minecraft's ValueInput (not the real class): where saved data is read from (TagValueInput: a CompoundTag).
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import java.util.Optional;

public interface ValueInput {
    int getIntOr(String key, int fallback);
    boolean getBooleanOr(String key, boolean fallback);
    Optional<int[]> getIntArray(String key);
    Optional<ValueInput> child(String key);
    <T> Optional<TypedInputList<T>> list(String key, Codec<T> codec);
    <T> TypedInputList<T> listOrEmpty(String key, Codec<T> codec);

    interface TypedInputList<T> extends Iterable<T> {
    }
}
