// Stand-in for Minecraft's Registry (not the real class): id <-> value <-> number, tags, only what is called.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class Registry<T> implements HolderLookup.RegistryLookup<T>, IdMap<T> {
    static final Map<ResourceKey<?>, Registry<?>> ALL = new ConcurrentHashMap<>();
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<T> byNumber = new ArrayList<>();
    private final Map<T, Integer> toNumber = new IdentityHashMap<>();
    private final Map<TagKey<T>, Set<T>> tags = new HashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
        ALL.put(key, this);
    }

    public static <T> T register(Registry<? super T> registry, Identifier id, T value) { registry.add(id, value); return value; }

    public static <T> T register(Registry<? super T> registry, String id, T value) { return register(registry, Identifier.parse(id), value); }

    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) { registry.add(key.identifier(), value); return value; }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void add(Identifier id, Object object) {
        T value = (T) object;
        // Only the id is checked for duplicates. Registering the same value under a second id
        // gives it a second number and points getKey and getId at the new entry, whereas Minecraft
        // rejects a duplicate value. Nothing here freezes the registry either, while Minecraft's
        // built-in registries refuse additions once frozen.
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration of " + id + " in " + this);
        Holder.Reference<T> holder = new Holder.Reference<>(ResourceKey.create((ResourceKey) key, id), value);
        byId.put(id, holder);
        byValue.put(value, holder);
        toNumber.put(value, byNumber.size());
        byNumber.add(value);
    }

    public T getValue(Identifier id) { BuiltInRegistries.bootstrap(); Holder.Reference<T> h = byId.get(id); return h == null ? null : h.value(); }
    public T getValue(ResourceKey<T> key) { return key == null ? null : getValue(key.identifier()); }
    public Identifier getKey(T value) { BuiltInRegistries.bootstrap(); Holder.Reference<T> h = byValue.get(value); return h == null ? null : h.key().identifier(); }
    public Stream<T> stream() { BuiltInRegistries.bootstrap(); return byNumber.stream(); }
    public Iterator<T> iterator() { BuiltInRegistries.bootstrap(); return Collections.unmodifiableList(byNumber).iterator(); }

    public int getId(T value) { BuiltInRegistries.bootstrap(); return toNumber.getOrDefault(value, -1); }
    public T byId(int id) { BuiltInRegistries.bootstrap(); return id >= 0 && id < byNumber.size() ? byNumber.get(id) : null; }

    public Optional<Holder.Reference<T>> get(Identifier id) { BuiltInRegistries.bootstrap(); return Optional.ofNullable(byId.get(id)); }
    public Optional<Holder.Reference<T>> get(ResourceKey<T> key) { return get(key.identifier()); }
    public Stream<Holder.Reference<T>> listElements() { BuiltInRegistries.bootstrap(); return List.copyOf(byId.values()).stream(); }

    /** Puts values into a tag; the classes that register vanilla content call this for the tags the mods name. */
    @SafeVarargs
    public final void addToTag(TagKey<T> tag, T... values) { tags.computeIfAbsent(tag, t -> new LinkedHashSet<>()).addAll(List.of(values)); }
    public boolean isInTag(TagKey<T> tag, T value) { BuiltInRegistries.bootstrap(); Set<T> members = tags.get(tag); return members != null && members.contains(value); }

    public String toString() { return "Registry[" + key.identifier() + "]"; }
}
