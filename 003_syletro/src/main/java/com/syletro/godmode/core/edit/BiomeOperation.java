/*
 * An undoable edit made only of biome changes: it reports no block changes, costs 40 bytes per
 * change, and applyBiomes writes either every after biome or every before biome into a server
 * level. Applying first reduces the change list to one target biome per position, then groups the
 * targets by chunk and then by vertical section. Each touched section's biome storage is refilled
 * through a resolver that uses a target where one exists and keeps the existing biome elsewhere.
 * Touched chunks are marked unsaved and have their biomes resent to clients in one call.
 */
package com.syletro.godmode.core.edit;

import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.objects.ObjectBidirectionalIterator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeResolver;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;

public final class BiomeOperation implements EditOperation {

    private final String name;
    private final List<BiomeChange> changes;

    public BiomeOperation(String name, List<BiomeChange> changes) {
        this.name = name;
        // The list is copied, so later changes to the caller's list do not affect this operation.
        this.changes = List.copyOf(changes);
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public List<BlockChange> changes() {
        // Empty, so the block write path has nothing to do for this type; EditSession.push and
        // EditOperation.applyToWorld check for BiomeOperation explicitly.
        return List.of();
    }

    public List<BiomeChange> biomeChanges() {
        return this.changes;
    }

    @Override
    public long memoryCost() {
        return (long) this.changes.size() * BiomeChange.MEMORY_PER_CHANGE;
    }

    public int applyBiomes(ServerLevel level, boolean reversed) {
        // If a position repeats, the last change applied wins. Reversing walks back to front, so the
        // earliest before state is restored. Linked maps keep insertion order for grouping.
        Long2ObjectLinkedOpenHashMap<Holder<Biome>> targets = new Long2ObjectLinkedOpenHashMap<>();

        for(int i = 0; i < this.changes.size(); ++i) {
            // With A (p: x→y) then B (p: y→z), a forward run ends with p→z; a reversed run visits
            // B then A and ends with p→x, the original biome.
            BiomeChange change = this.changes.get(reversed ? this.changes.size() - 1 - i : i);
            targets.put(change.pos(), reversed ? change.before() : change.after());
        }

        if (targets.isEmpty()) {
            // Nothing to write, so no chunk is touched or resent.
            return 0;
        }

        // 按区块、再按区块段分组目标位置
        Map<LevelChunk, Map<Integer, Long2ObjectLinkedOpenHashMap<Holder<Biome>>>> byChunk = new LinkedHashMap<>();
        ObjectBidirectionalIterator<Long2ObjectMap.Entry<Holder<Biome>>> iterator = targets.long2ObjectEntrySet().iterator();

        while(iterator.hasNext()) {
            Long2ObjectMap.Entry<Holder<Biome>> entry = iterator.next();
            BlockPos pos = BlockPos.of(entry.getLongKey());
            // Shifting block X and Z right by 4 gives the chunk coordinates, so all targets in one
            // chunk share one key.
            LevelChunk chunk = level.getChunk(pos.getX() >> 4, pos.getZ() >> 4);
            byChunk.computeIfAbsent(chunk, (c) -> new LinkedHashMap<>())
                .computeIfAbsent(level.getSectionIndex(pos.getY()), (k) -> new Long2ObjectLinkedOpenHashMap<>())
                .put(entry.getLongKey(), entry.getValue());
        }

        List<ChunkAccess> changed = new ArrayList<>();

        for (Map.Entry<LevelChunk, Map<Integer, Long2ObjectLinkedOpenHashMap<Holder<Biome>>>> chunkEntry : byChunk.entrySet()) {
            LevelChunk chunk = chunkEntry.getKey();
            int quartMinX = QuartPos.fromBlock(chunk.getPos().getMinBlockX());
            int quartMinZ = QuartPos.fromBlock(chunk.getPos().getMinBlockZ());
            boolean anyChanged = false;

            for (Map.Entry<Integer, Long2ObjectLinkedOpenHashMap<Holder<Biome>>> sectionEntry : chunkEntry.getValue().entrySet()) {
                LevelChunkSection section = chunk.getSections()[sectionEntry.getKey()];
                Long2ObjectLinkedOpenHashMap<Holder<Biome>> sectionTargets = sectionEntry.getValue();
                // Bottom of the section in quart units: with a minimum Y of -64, section index 2
                // starts at block -32, which is quart -8.
                int quartMinY = QuartPos.fromBlock(level.getMinY() + sectionEntry.getKey() * 16);
                // 命中目标的格子换成新群系，其余保留原有群系
                BiomeResolver resolver = (qx, qy, qz) -> {
                    // The resolver receives absolute quart coordinates and turns them back into
                    // block coordinates that are multiples of 4, so a target is matched only when
                    // its stored position has x, y and z each a multiple of 4.
                    long packed = BlockPos.asLong(QuartPos.toBlock(qx), QuartPos.toBlock(qy), QuartPos.toBlock(qz));
                    Holder<Biome> target = sectionTargets.get(packed);
                    // The & 3 gives the local 0..3 index in the section's 4×4×4 biome grid,
                    // keeping the biome already stored there.
                    return target != null ? target : section.getNoiseBiome(qx & 3, qy & 3, qz & 3);
                };
                section.fillBiomesFromNoise(resolver, quartMinX, quartMinY, quartMinZ);
                // A chunk counts as changed once any of its sections is refilled, even if the
                // resolver matched no target.
                anyChanged = true;
            }

            if (anyChanged) {
                chunk.markUnsaved();
                changed.add(chunk);
            }
        }

        if (!changed.isEmpty()) {
            // All changed chunks are resent to clients in a single call instead of one call per
            // chunk.
            level.getChunkSource().chunkMap.resendBiomesForChunks(changed);
        }

        // Counts distinct positions, so repeated positions in the change list are counted once.
        return targets.size();
    }
}
