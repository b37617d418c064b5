// Stand-in for Minecraft's Std140Builder (not the real class): writes std140 values into a ByteBuffer.
package com.mojang.blaze3d.buffers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.joml.Matrix4fc;

public class Std140Builder {
    private final ByteBuffer buffer;

    private Std140Builder(ByteBuffer buffer) {
        this.buffer = buffer.order(ByteOrder.LITTLE_ENDIAN);
    }

    public static Std140Builder intoBuffer(ByteBuffer buffer) {
        return new Std140Builder(buffer);
    }

    private Std140Builder align(int alignment) {
        int pos = buffer.position();
        buffer.position((pos + alignment - 1) / alignment * alignment);
        return this;
    }

    public Std140Builder putVec4(float x, float y, float z, float w) {
        align(16);
        buffer.putFloat(x).putFloat(y).putFloat(z).putFloat(w);
        return this;
    }

    public Std140Builder putMat4f(Matrix4fc m) {
        align(16);
        // Column by column, through a float array (JOML's direct writes need a direct buffer).
        for (float f : m.get(new float[16])) buffer.putFloat(f);
        return this;
    }
}
