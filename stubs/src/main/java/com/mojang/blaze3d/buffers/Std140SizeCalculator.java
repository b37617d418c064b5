// Stand-in for Minecraft's Std140SizeCalculator (not the real class): std140 sizes and alignments.
package com.mojang.blaze3d.buffers;

public class Std140SizeCalculator {
    private int size;

    private Std140SizeCalculator put(int align, int bytes) {
        size = (size + align - 1) / align * align + bytes;
        return this;
    }

    public Std140SizeCalculator putVec4() { return put(16, 16); }

    public Std140SizeCalculator putMat4f() { return put(16, 64); }

    public int get() { return size; }
}
