// Stand-in for Minecraft's GpuBuffer (not the real class): bytes in memory, no GPU.
package com.mojang.renderpearl.api.buffers;

import java.nio.ByteBuffer;
import java.util.function.Supplier;

public class GpuBuffer implements AutoCloseable {
    final ByteBuffer data;
    private boolean closed;

    /**
     * The label and usage are ignored; the bytes live in a heap ByteBuffer, not on the GPU.
     */
    public GpuBuffer(Supplier<String> label, int usage, int size) {
        this.data = ByteBuffer.allocate(size);
    }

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
