// Stand-in for Minecraft's ByteArrayTag (not the real class): only what the stand-in needs.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public final class ByteArrayTag implements Tag {
    private final byte[] values;
    public ByteArrayTag(byte[] values) { this.values = values; }
    public byte[] getAsArray() { return values; }
    public byte getId() { return TAG_BYTE_ARRAY; }
    public void write(DataOutput out) throws IOException {
        out.writeInt(values.length);
        for (byte v : values) out.writeByte(v);
    }
    public Tag copy() { return new ByteArrayTag(values.clone()); }
    public boolean equals(Object o) { return o instanceof ByteArrayTag t && Arrays.equals(values, t.values); }
    public int hashCode() { return Arrays.hashCode(values); }
    /**
     * Prints like [1, 2], not the SNBT form [B;1B,2B] that Minecraft's tag gives.
     */
    public String toString() { return Arrays.toString(values); }
}
