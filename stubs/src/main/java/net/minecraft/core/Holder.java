// Stand-in for Minecraft's Holder (not the real class): a registry entry (compared by identity), only what is called.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    Optional<ResourceKey<T>> unwrapKey();

    default boolean is(TagKey<T> tag) { return false; }

    static <T> Holder<T> direct(T value) { return new Direct<>(value); }

    record Direct<T>(T value) implements Holder<T> {
        public Optional<ResourceKey<T>> unwrapKey() { return Optional.empty(); }
    }

    final class Reference<T> implements Holder<T> {
        private final Registry<T> owner;
        private final ResourceKey<T> key;
        private final T value;

        Reference(Registry<T> owner, ResourceKey<T> key, T value) {
            this.owner = owner;
            this.key = key;
            this.value = value;
        }

        public T value() { return value; }
        public ResourceKey<T> key() { return key; }
        public Optional<ResourceKey<T>> unwrapKey() { return Optional.of(key); }
        public boolean is(TagKey<T> tag) { return owner.isInTag(tag, value); }
        public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
