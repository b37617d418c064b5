// Stand-in for Minecraft's CompoundTag (not the real class): named NBT values, only what the mods and stand-ins use.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public final class CompoundTag implements Tag {
    /**
     * Keeps entries in insertion order, so keySet, toString and write follow the order of put;
     * Minecraft's CompoundTag is backed by a HashMap, with no set order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public byte getId() { return TAG_COMPOUND; }

    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(TAG_END);
    }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.copy()));
        return copy;
    }

    public Tag put(String key, Tag tag) { return tags.put(key, tag); }
    public Tag get(String key) { return tags.get(key); }
    public Set<String> keySet() { return tags.keySet(); }

    public void putInt(String key, int v) { put(key, IntTag.valueOf(v)); }
    public void putDouble(String key, double v) { put(key, DoubleTag.valueOf(v)); }
    public void putBoolean(String key, boolean v) { put(key, ByteTag.valueOf((byte) (v ? 1 : 0))); }
    public void putString(String key, String v) { put(key, StringTag.valueOf(v)); }

    public Optional<Number> getNumber(String key) { Tag t = get(key); return t == null ? Optional.empty() : t.asNumber(); }
    public Optional<Integer> getInt(String key) { return getNumber(key).map(Number::intValue); }
    public int getIntOr(String key, int fallback) { return getInt(key).orElse(fallback); }
    public Optional<Boolean> getBoolean(String key) { return getNumber(key).map(n -> n.byteValue() != 0); }
    public boolean getBooleanOr(String key, boolean fallback) { return getBoolean(key).orElse(fallback); }
    public Optional<String> getString(String key) { Tag t = get(key); return t == null ? Optional.empty() : t.asString(); }
    public String getStringOr(String key, String fallback) { return getString(key).orElse(fallback); }
    public Optional<int[]> getIntArray(String key) { return get(key) instanceof IntArrayTag t ? Optional.of(t.getAsArray()) : Optional.empty(); }
    public Optional<CompoundTag> getCompound(String key) { return get(key) instanceof CompoundTag t ? Optional.of(t) : Optional.empty(); }
    public CompoundTag getCompoundOrEmpty(String key) { return getCompound(key).orElseGet(CompoundTag::new); }
    public Optional<ListTag> getList(String key) { return get(key) instanceof ListTag t ? Optional.of(t) : Optional.empty(); }
    public ListTag getListOrEmpty(String key) { return getList(key).orElseGet(ListTag::new); }

    public boolean equals(Object o) { return o instanceof CompoundTag c && tags.equals(c.tags); }
    public int hashCode() { return tags.hashCode(); }
    /**
     * Gives Java's map text with the record form of each value, such as {a=IntTag[value=1]},
     * unlike Minecraft, which prints SNBT.
     */
    public String toString() { return tags.toString(); }
}
