// Stand-in for Minecraft's ChunkAccess (not the real class): a chunk column of sections, with structures and status.
package net.minecraft.world.level.chunk;

import it.unimi.dsi.fastutil.longs.LongSet;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeResolver;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.blending.BlendingData;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import org.jspecify.annotations.Nullable;

public abstract class ChunkAccess implements LevelHeightAccessor {
    protected final ChunkPos chunkPos;
    protected final LevelHeightAccessor levelHeightAccessor;
    protected final LevelChunkSection[] sections;
    private final @Nullable BlendingData blendingData;
    private Map<Structure, StructureStart> structureStarts = new HashMap<>();
    private Map<Structure, LongSet> structureReferences = new HashMap<>();

    protected ChunkAccess(ChunkPos pos, UpgradeData upgradeData, LevelHeightAccessor heightAccessor, PalettedContainerFactory factory,
                          @Nullable LevelChunkSection[] sections, @Nullable BlendingData blendingData) {
        this.chunkPos = pos;
        this.levelHeightAccessor = heightAccessor;
        this.sections = new LevelChunkSection[heightAccessor.getSectionsCount()];
        this.blendingData = blendingData;
        for (int i = 0; i < this.sections.length; i++) {
            this.sections[i] = sections != null && i < sections.length && sections[i] != null ? sections[i] : new LevelChunkSection(factory);
        }
    }

    public ChunkPos getPos() { return chunkPos; }
    public LevelChunkSection[] getSections() { return sections; }
    public LevelChunkSection getSection(int index) { return sections[index]; }
    @Override public int getHeight() { return levelHeightAccessor.getHeight(); }
    @Override public int getMinY() { return levelHeightAccessor.getMinY(); }
    public abstract @Nullable ChunkStatus getPersistedStatus();
    public @Nullable BlendingData getBlendingData() { return blendingData; }

    public BlockState getBlockState(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) return Blocks.AIR.defaultBlockState();
        return sections[getSectionIndex(pos.getY())].getBlockState(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15);
    }

    /** Stores the state in this chunk and returns the old one (the state itself when nothing changed). */
    public BlockState setBlockState(BlockPos pos, BlockState state) {
        if (isOutsideBuildHeight(pos)) return state;
        BlockState old = sections[getSectionIndex(pos.getY())].setBlockState(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15, state);
        // When nothing changes, Minecraft's LevelChunk returns null rather than the unchanged
        // state.
        if (old != state) markUnsaved();
        return old;
    }

    /** The biome at an absolute quart position (y clamped into the build height). */
    public Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ) {
        int minQuart = QuartPos.fromBlock(getMinY());
        int y = Math.max(minQuart, Math.min(quartY, minQuart + (getHeight() >> 2) - 1));
        return sections[getSectionIndex(QuartPos.toBlock(y))].getNoiseBiome(quartX & 3, y & 3, quartZ & 3);
    }

    /** Fills every section's biomes from the resolver. */
    public void fillBiomesFromNoise(BiomeResolver resolver) {
        int qx = QuartPos.fromBlock(chunkPos.getMinBlockX()), qz = QuartPos.fromBlock(chunkPos.getMinBlockZ());
        for (int i = 0; i < sections.length; i++) sections[i].fillBiomesFromNoise(resolver, qx, QuartPos.fromSection(getSectionYFromSectionIndex(i)), qz);
    }

    public Map<Structure, StructureStart> getAllStarts() { return structureStarts; }
    public void setAllStarts(Map<Structure, StructureStart> starts) { this.structureStarts = new HashMap<>(starts); }
    public Map<Structure, LongSet> getAllReferences() { return structureReferences; }
    public void setAllReferences(Map<Structure, LongSet> references) { this.structureReferences = new HashMap<>(references); }

    /** The stand-in saves no chunk to disk, so there is nothing to mark. */
    public void markUnsaved() {}
}
