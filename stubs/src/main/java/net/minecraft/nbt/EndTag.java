// Stand-in for Minecraft's EndTag (not the real class): the end marker of the NBT format.
package net.minecraft.nbt;

import java.io.DataOutput;

public final class EndTag implements Tag {
    public static final EndTag INSTANCE = new EndTag();
    public byte getId() { return TAG_END; }
    public void write(DataOutput out) { }
    public Tag copy() { return this; }
}
