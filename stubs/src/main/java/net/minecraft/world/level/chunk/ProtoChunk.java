// Stand-in for Minecraft's ProtoChunk (not the real class): a chunk being generated, status by status.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.blending.BlendingData;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.ticks.ProtoChunkTicks;
import org.jspecify.annotations.Nullable;

public class ProtoChunk extends ChunkAccess {
    private volatile ChunkStatus status = ChunkStatus.EMPTY;

    public ProtoChunk(ChunkPos pos, UpgradeData upgradeData, LevelHeightAccessor heightAccessor, PalettedContainerFactory factory, @Nullable BlendingData blendingData) {
        this(pos, upgradeData, null, new ProtoChunkTicks(), new ProtoChunkTicks(), heightAccessor, factory, blendingData);
    }

    public ProtoChunk(ChunkPos pos, UpgradeData upgradeData, @Nullable LevelChunkSection[] sections, ProtoChunkTicks blockTicks, ProtoChunkTicks fluidTicks,
                      LevelHeightAccessor heightAccessor, PalettedContainerFactory factory, @Nullable BlendingData blendingData) {
        // blockTicks and fluidTicks are dropped here, while the real ProtoChunk keeps them as its
        // pending block and fluid ticks.
        super(pos, upgradeData, heightAccessor, factory, sections, blendingData);
    }

    @Override public ChunkStatus getPersistedStatus() { return status; }
    public void setPersistedStatus(ChunkStatus status) { this.status = status; }
    /** The stand-in computes no light, so the chunk keeps no engine. */
    public void setLightEngine(LevelLightEngine lightEngine) {}
}
