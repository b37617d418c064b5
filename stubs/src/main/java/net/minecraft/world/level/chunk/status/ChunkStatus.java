// Stand-in for Minecraft's ChunkStatus (not the real class): the ordered steps of chunk generation.
package net.minecraft.world.level.chunk.status;

import java.util.ArrayList;
import java.util.List;

public final class ChunkStatus {
    private static final List<ChunkStatus> STATUSES = new ArrayList<>();
    /**
     * Only six statuses exist here, while the real class has more, such as carvers and light, so
     * indices differ.
     */
    public static final ChunkStatus EMPTY = new ChunkStatus("empty");
    public static final ChunkStatus STRUCTURE_STARTS = new ChunkStatus("structure_starts");
    public static final ChunkStatus BIOMES = new ChunkStatus("biomes");
    /** The terrain shape (the flat layers). */
    public static final ChunkStatus TERRAIN = new ChunkStatus("terrain");
    public static final ChunkStatus FEATURES = new ChunkStatus("features");
    public static final ChunkStatus FULL = new ChunkStatus("full");

    private final String name;
    private final int index;

    private ChunkStatus(String name) {
        this.name = name;
        this.index = STATUSES.size();
        STATUSES.add(this);
    }

    public static List<ChunkStatus> getStatusList() { return List.copyOf(STATUSES); }

    public int getIndex() { return index; }
    public boolean isOrAfter(ChunkStatus other) { return index >= other.index; }
    @Override public String toString() { return name; }
}
