// Stand-in for Minecraft's ShortTag (not the real class): only what the stand-in needs.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record ShortTag(short value) implements NumericTag {
    public static ShortTag valueOf(short value) { return new ShortTag(value); }
    public byte getId() { return TAG_SHORT; }
    public void write(DataOutput out) throws IOException { out.writeShort(value); }
    public Tag copy() { return this; }
    public Number box() { return value; }
}
