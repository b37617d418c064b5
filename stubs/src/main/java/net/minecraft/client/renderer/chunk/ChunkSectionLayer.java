// Stand-in for Minecraft's ChunkSectionLayer (not the real class): the block render layers.
package net.minecraft.client.renderer.chunk;

public enum ChunkSectionLayer {
    SOLID(false), CUTOUT(false), TRANSLUCENT(true), TRIPWIRE(true);

    private final boolean translucent;

    ChunkSectionLayer(boolean translucent) {
        this.translucent = translucent;
    }

    public boolean translucent() {
        return translucent;
    }
}
