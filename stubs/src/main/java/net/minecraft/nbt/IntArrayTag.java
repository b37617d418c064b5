// Stand-in for Minecraft's IntArrayTag (not the real class): only what the stand-in needs.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public final class IntArrayTag implements Tag {
    private final int[] values;
    public IntArrayTag(int[] values) { this.values = values; }
    public int[] getAsArray() { return values; }
    public byte getId() { return TAG_INT_ARRAY; }
    public void write(DataOutput out) throws IOException {
        out.writeInt(values.length);
        for (int v : values) out.writeInt(v);
    }
    public Tag copy() { return new IntArrayTag(values.clone()); }
    public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(values, t.values); }
    public int hashCode() { return Arrays.hashCode(values); }
    /**
     * Prints plain Java array text such as [1, 2], unlike Minecraft's SNBT form.
     */
    public String toString() { return Arrays.toString(values); }
}
