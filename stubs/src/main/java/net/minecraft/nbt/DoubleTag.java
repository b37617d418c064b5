// Stand-in for Minecraft's DoubleTag (not the real class): only what the stand-in needs.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record DoubleTag(double value) implements NumericTag {
    public static DoubleTag valueOf(double value) { return new DoubleTag(value); }
    public byte getId() { return TAG_DOUBLE; }
    public void write(DataOutput out) throws IOException { out.writeDouble(value); }
    public Tag copy() { return this; }
    public Number box() { return value; }
}
