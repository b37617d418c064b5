// Stand-in for Minecraft's LongTag (not the real class): only what the stand-in needs.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record LongTag(long value) implements NumericTag {
    public static LongTag valueOf(long value) { return new LongTag(value); }
    public byte getId() { return TAG_LONG; }
    public void write(DataOutput out) throws IOException { out.writeLong(value); }
    public Tag copy() { return this; }
    public Number box() { return value; }
}
