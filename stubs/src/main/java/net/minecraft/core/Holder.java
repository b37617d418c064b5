// Stand-in for Minecraft's Holder (not the real class): a registry entry (compared by identity), only what is called.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T value();

    Optional<ResourceKey<T>> unwrapKey();

    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public T value() { return value; }
        public ResourceKey<T> key() { return key; }
        public Optional<ResourceKey<T>> unwrapKey() { return Optional.of(key); }
        public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
