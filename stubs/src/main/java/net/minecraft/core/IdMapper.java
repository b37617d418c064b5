// Stand-in for Minecraft's IdMapper (not the real class): a stable value <-> number map (e.g. block states).
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IdMapper<T> implements IdMap<T> {
    private final Map<T, Integer> toId = new IdentityHashMap<>();
    private final List<T> byId = new ArrayList<>();

    public void add(T value) { addMapping(value, byId.size()); }

    public void addMapping(T value, int id) {
        toId.put(value, id);
        while (byId.size() <= id) byId.add(null);
        byId.set(id, value);
    }

    public int getId(T value) { return toId.getOrDefault(value, -1); }
    public T byId(int id) { return id >= 0 && id < byId.size() ? byId.get(id) : null; }
    /**
     * Gaps left by addMapping come out as null here, whereas Minecraft's IdMapper skips null slots
     * when iterating.
     */
    public Iterator<T> iterator() { return Collections.unmodifiableList(byId).iterator(); }
}
