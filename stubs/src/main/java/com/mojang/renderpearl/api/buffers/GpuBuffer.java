// Stand-in for Minecraft's GpuBuffer (not the real class): bytes in memory, no GPU.
package com.mojang.renderpearl.api.buffers;

import java.nio.ByteBuffer;
import java.util.function.Supplier;

public class GpuBuffer implements AutoCloseable {
    private final Supplier<String> label;
    private final int usage;
    final ByteBuffer data;
    private boolean closed;

    public GpuBuffer(Supplier<String> label, int usage, int size) {
        this.label = label;
        this.usage = usage;
        this.data = ByteBuffer.allocate(size);
    }

    public long size() { return data.capacity(); }

    public String label() { return label.get(); }

    public GpuBufferSlice slice(long offset, long length) {
        if (offset < 0 || length < 0 || offset + length > data.capacity())
            throw new IllegalArgumentException("Slice " + offset + "+" + length + " outside buffer of size " + data.capacity());
        return new GpuBufferSlice(this, offset, length);
    }

    public GpuBufferSlice slice() { return slice(0, data.capacity()); }

    public boolean isClosed() { return closed; }

    @Override
    public void close() { closed = true; }
}
