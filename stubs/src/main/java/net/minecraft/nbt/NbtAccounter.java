// Stand-in for Minecraft's NbtAccounter (not the real class): counts bytes read against a limit.
package net.minecraft.nbt;

import java.io.IOException;

public final class NbtAccounter {
    private final long quota;
    private long usage;

    public NbtAccounter(long quota) { this.quota = quota; }

    public static NbtAccounter unlimitedHeap() { return new NbtAccounter(Long.MAX_VALUE); }

    public void accountBytes(long bytes) throws IOException {
        usage += bytes;
        if (usage > quota) throw new IOException("NBT is too big: " + usage + " bytes, limit " + quota);
    }
}
