// Stand-in for Minecraft's LongArrayTag (not the real class): only what the stand-in needs.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public final class LongArrayTag implements Tag {
    private final long[] values;
    public LongArrayTag(long[] values) { this.values = values; }
    public byte getId() { return TAG_LONG_ARRAY; }
    public void write(DataOutput out) throws IOException {
        out.writeInt(values.length);
        for (long v : values) out.writeLong(v);
    }
    public Tag copy() { return new LongArrayTag(values.clone()); }
    public boolean equals(Object o) { return o instanceof LongArrayTag t && Arrays.equals(values, t.values); }
    public int hashCode() { return Arrays.hashCode(values); }
    /**
     * Prints plain Java array text such as [1, 2], unlike Minecraft's SNBT form.
     */
    public String toString() { return Arrays.toString(values); }
}
