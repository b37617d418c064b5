// Stand-in for Minecraft's MappableRingBuffer (not the real class): a few in-memory buffers used in turn.
package net.minecraft.client.renderer;

import com.mojang.renderpearl.api.buffers.GpuBuffer;
import java.util.function.Supplier;

public class MappableRingBuffer implements AutoCloseable {
    private static final int BUFFER_COUNT = 3;
    private final GpuBuffer[] buffers = new GpuBuffer[BUFFER_COUNT];
    private int current;

    public MappableRingBuffer(Supplier<String> label, int usage, int size) {
        for (int i = 0; i < BUFFER_COUNT; i++) buffers[i] = new GpuBuffer(label, usage, size);
    }

    public GpuBuffer currentBuffer() { return buffers[current]; }

    /**
     * Moves to the next buffer with no GPU fence guarding reuse, unlike the game's class.
     */
    public void rotate() { current = (current + 1) % BUFFER_COUNT; }

    @Override
    public void close() {
        for (GpuBuffer buffer : buffers) buffer.close();
    }
}
