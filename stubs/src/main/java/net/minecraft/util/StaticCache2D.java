// Stand-in for Minecraft's StaticCache2D (not the real class): a square of values around a centre, made up front.
package net.minecraft.util;

public final class StaticCache2D<T> {
    private final int minX, minZ, size;
    private final Object[] cache;

    private StaticCache2D(int centerX, int centerZ, int radius, Initializer<T> initializer) {
        this.minX = centerX - radius;
        this.minZ = centerZ - radius;
        this.size = 2 * radius + 1;
        this.cache = new Object[size * size];
        for (int z = 0; z < size; z++) for (int x = 0; x < size; x++) cache[z * size + x] = initializer.get(minX + x, minZ + z);
    }

    public static <T> StaticCache2D<T> create(int centerX, int centerZ, int radius, Initializer<T> initializer) {
        return new StaticCache2D<>(centerX, centerZ, radius, initializer);
    }

    public boolean contains(int x, int z) { return x >= minX && x < minX + size && z >= minZ && z < minZ + size; }

    @SuppressWarnings("unchecked")
    public T get(int x, int z) {
        if (!contains(x, z)) throw new IllegalArgumentException("Requested out of range value (" + x + "," + z + ")");
        return (T) cache[(z - minZ) * size + x - minX];
    }

    @FunctionalInterface
    public interface Initializer<T> {
        T get(int x, int z);
    }
}
