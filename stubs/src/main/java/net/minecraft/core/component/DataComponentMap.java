// Stand-in for Minecraft's DataComponentMap (not the real class): the components of an item stack.
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class DataComponentMap implements DataComponentGetter {
    private final Map<DataComponentType<?>, Object> values = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) values.get(type); }

    public boolean has(DataComponentType<?> type) { return values.containsKey(type); }

    /**
     * Minecraft's DataComponentMap is read-only; this stub's map changes in place: set with null
     * removes the entry, and set and remove return the previous value.
     */
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, T value) { return value == null ? (T) values.remove(type) : (T) values.put(type, value); }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) { return (T) values.remove(type); }

    public Set<DataComponentType<?>> keySet() { return values.keySet(); }

    public DataComponentMap copy() { DataComponentMap copy = new DataComponentMap(); copy.values.putAll(values); return copy; }

    public boolean equals(Object o) { return o instanceof DataComponentMap m && m.values.keySet().equals(values.keySet()) && values.entrySet().stream().allMatch(e -> java.util.Objects.deepEquals(e.getValue(), m.values.get(e.getKey()))); }

    public int hashCode() { return values.keySet().hashCode(); }

    public static Builder builder() { return new Builder(); }

    public static final class Builder {
        private final DataComponentMap map = new DataComponentMap();

        public <T> Builder set(DataComponentType<T> type, T value) { map.set(type, value); return this; }

        public DataComponentMap build() { return map.copy(); }
    }
}
