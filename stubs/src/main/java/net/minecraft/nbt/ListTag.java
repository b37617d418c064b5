// Stand-in for Minecraft's ListTag (not the real class): an NBT list, only what the mods and stand-ins use.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Inherits AbstractList's toString, so the text is a Java list of record forms rather than the
 * SNBT text Minecraft prints.
 */
public final class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    public byte getId() { return TAG_LIST; }

    public byte elementType() { return list.isEmpty() ? TAG_END : list.get(0).getId(); }

    public void write(DataOutput out) throws IOException {
        out.writeByte(elementType());
        out.writeInt(list.size());
        for (Tag t : list) t.write(out);
    }

    public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag t : list) copy.list.add(t.copy());
        return copy;
    }

    public Tag get(int i) { return list.get(i); }
    public Tag set(int i, Tag tag) { return list.set(i, tag); }
    public void add(int i, Tag tag) { list.add(i, tag); }
    public Tag remove(int i) { return list.remove(i); }
    public int size() { return list.size(); }

    private Optional<Tag> at(int i) { return i >= 0 && i < list.size() ? Optional.of(list.get(i)) : Optional.empty(); }
    public int getIntOr(int i, int fallback) { return at(i).flatMap(Tag::asInt).orElse(fallback); }
    public CompoundTag getCompoundOrEmpty(int i) { return at(i).orElse(null) instanceof CompoundTag c ? c : new CompoundTag(); }
    public ListTag getListOrEmpty(int i) { return at(i).orElse(null) instanceof ListTag l ? l : new ListTag(); }
}
