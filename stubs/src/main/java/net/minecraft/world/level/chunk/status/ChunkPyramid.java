// Stand-in for Minecraft's ChunkPyramid (not the real class): the step that leads to each status.
package net.minecraft.world.level.chunk.status;

import java.util.List;

public final class ChunkPyramid {
    public static final ChunkPyramid GENERATION_PYRAMID = new ChunkPyramid();

    private final List<ChunkStep> steps = ChunkStatus.getStatusList().stream().map(ChunkStep::new).toList();

    private ChunkPyramid() {
    }

    public ChunkStep getStepTo(ChunkStatus status) { return steps.get(status.getIndex()); }
}
