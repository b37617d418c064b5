// Stand-in for Minecraft's GpuBufferSlice (not the real class): a window on a GpuBuffer's bytes.
package com.mojang.renderpearl.api.buffers;

import java.nio.ByteBuffer;

public record GpuBufferSlice(GpuBuffer buffer, long offset, long length) {
    public MappedView map(boolean read, boolean write) {
        if (buffer.isClosed()) throw new IllegalStateException("Buffer already closed");
        return new MappedView(buffer.data.slice((int) offset, (int) length));
    }

    public record MappedView(ByteBuffer data) implements AutoCloseable {
        @Override
        public void close() {
        }
    }
}
