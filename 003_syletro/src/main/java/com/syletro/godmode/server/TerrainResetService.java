package com.syletro.godmode.server;

import com.syletro.GodMode;
import com.syletro.godmode.core.edit.BlockChange;
import com.syletro.godmode.core.net.GodModePayloads;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.GenerationChunkHolder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.StaticCache2D;
import net.minecraft.util.Util;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.chunk.ProtoChunk;
import net.minecraft.world.level.chunk.UpgradeData;
import net.minecraft.world.level.chunk.status.ChunkPyramid;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.chunk.status.WorldGenContext;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.ticks.ProtoChunkTicks;

import org.jspecify.annotations.Nullable;

/**
 * Regenerates vanilla terrain columns with the server's own world generator.
 *
 * <p>Scratch chunks around the edited chunk are advanced through the vanilla generation
 * pyramid on a background thread; real server chunks are only ever <em>read</em> to fill the
 * generation cache, never written.</p>
 *
 * <p>Each recorded column is replaced with the regenerated column within the world's height
 * bounds.</p>
 */
public final class TerrainResetService {
    /** Maximum concurrently generating chunks. */
    private static final int MAX_IN_FLIGHT = 4;
    /** Maximum cached regenerated chunks (seed+chunk), reused across resets until the server stops. */
    private static final int SEED_CACHE_MAX = 1024;
    /** Generation cache radius around the edited chunk. */
    private static final int CACHE_RADIUS = 11;
    /** Chunks within this distance of the center are generated fresh. */
    private static final int FRESH_GENERATION_RADIUS = 2;
    /** Chunks within this distance get a copy of the real chunk's block sections. */
    private static final int BIOME_COPY_RADIUS = 3;
    /**
     * Serializes the STRUCTURE_STARTS and FEATURES steps across every concurrent regeneration. All
     * other steps run without this lock.
     */
    private static final Object TEMPLATE_LOCK = new Object();

    private TerrainResetService() {
    }

    /**
     * Not synchronized. Only tick, reset and onServerStopped touch it, so those must all run on
     * the server thread.
     */
    private static final List<ResetJob> PENDING = new ArrayList<>();
    /**
     * Counts chunks submitted but not yet completed, across all jobs. It is raised before submit
     * and lowered on every outcome, so MAX_IN_FLIGHT caps total background work.
     */
    private static final AtomicInteger IN_FLIGHT = new AtomicInteger();
    /**
     * Guarded by its own monitor because background completions add to it while tick drains it.
     */
    private static final List<CompletedReset> COMPLETED = new ArrayList<>();
    /**
     * Read and written by concurrent background regenerations, hence a concurrent map. It holds
     * only server-generated chunks and is never handed back to the world.
     */
    private static final Map<SeedCacheKey, ChunkAccess> SEED_CACHE = new ConcurrentHashMap<>();

    /**
     * The seed and dimension are part of the key, so two worlds never share an entry.
     * packedChunkPos is ChunkPos.pack().
     */
    private record SeedCacheKey(long worldSeed, ResourceKey<Level> dimension, long packedChunkPos) {
    }

    /**
     * Finished chunks are applied before new ones start. Columns whose player logged out, left god
     * mode or changed level are dropped.
     */
    public static void tick() {
        // Apply finished chunks on the server thread; additionally gated on is-alive.
        synchronized (COMPLETED) {
            if (!COMPLETED.isEmpty()) {
                // Snapshot, then clear, so each result is applied exactly once. Background
                // completions block on the monitor until this block ends.
                List<CompletedReset> done = new ArrayList<>(COMPLETED);
                COMPLETED.clear();
                for (CompletedReset completed : done) {
                    if (isJobAlive(completed.player(), completed.level())) {
                        applyResetColumns(completed.player(), completed.level(),
                            completed.chunk(), completed.columns());
                    }
                }
            }
        }

        // Earlier jobs take free slots first. A later job only starts chunks once earlier ones
        // leave room under MAX_IN_FLIGHT.
        for (ResetJob job : PENDING) {
            if (!isJobAlive(job)) {
                continue; /* dead jobs are removed below and never started */
            }
            while (IN_FLIGHT.get() < MAX_IN_FLIGHT && !job.pending.isEmpty()) {
                List<GodModePayloads.TerrainEditC2S.ColumnDelta> columns =
                    job.pending.removeFirst();
                // Every list in pending holds columns of a single chunk, grouped in reset, so the
                // first column's chunk stands for all of them.
                ChunkPos pos = ChunkPos.containing(BlockPos.of(columns.getFirst().basePos()));
                // Incremented before submitting so the loop condition sees the slot as taken
                // immediately.
                IN_FLIGHT.incrementAndGet();
                CompletableFuture.supplyAsync(() -> regenerateChunk(job.level, pos),
                        Util.backgroundExecutor())
                    .whenComplete((chunk, error) -> {
                        // Runs on both success and failure, so a failed regeneration never holds a
                        // slot.
                        IN_FLIGHT.decrementAndGet();
                        if (error != null) {
                            GodMode.LOGGER.error(
                                "god-mode terrain reset: chunk regeneration failed", error);
                        } else if (chunk != null) {
                            synchronized (COMPLETED) {
                                COMPLETED.add(new CompletedReset(
                                    job.player, job.level, chunk, columns));
                            }
                        }
                    });
            }
        }
        // Drained jobs are removed here. Chunks already submitted still finish and are filtered by
        // isJobAlive when applied.
        PENDING.removeIf(job -> job.pending.isEmpty() || !isJobAlive(job));
    }

    /**
     * Called on the server thread via TerrainService. Each chunk's columns become one unit of
     * background work. An empty payload creates no job.
     */
    public static void reset(ServerPlayer player, GodModePayloads.TerrainEditC2S payload) {
        // Group the requested columns by containing chunk so each chunk is regenerated once.
        Map<Long, List<GodModePayloads.TerrainEditC2S.ColumnDelta>> byChunk = new HashMap<>();
        for (GodModePayloads.TerrainEditC2S.ColumnDelta column : payload.columns()) {
            BlockPos base = BlockPos.of(column.basePos());
            byChunk.computeIfAbsent(ChunkPos.containing(base).pack(), key -> new ArrayList<>())
                .add(column);
        }
        if (byChunk.isEmpty()) {
            return;
        }
        // The player's current level is captured now. isJobAlive later compares against it by
        // identity.
        PENDING.add(new ResetJob(player, player.level(),
            new ArrayList<>(byChunk.values())));
    }

    public static void onServerStopped() {
        PENDING.clear();
        synchronized (COMPLETED) {
            COMPLETED.clear();
        }
        SEED_CACHE.clear();
    }

    /**
     * All three conditions must hold, both before a chunk is started and before its result is
     * applied.
     */
    private static boolean isJobAlive(ServerPlayer player, ServerLevel level) {
        // Alive only while the same player session is still in the same world.
        return player.connection.isAcceptingMessages()
            && GodModeService.isActive(player)
            && player.level() == level;
    }

    private static boolean isJobAlive(ResetJob job) {
        return isJobAlive(job.player, job.level);
    }

    private static final class ResetJob {
        final ServerPlayer player;
        final ServerLevel level;
        /** Each entry is the list of edited columns inside one chunk. */
        final List<List<GodModePayloads.TerrainEditC2S.ColumnDelta>> pending;

        ResetJob(ServerPlayer player, ServerLevel level,
                 List<List<GodModePayloads.TerrainEditC2S.ColumnDelta>> pending) {
            this.player = player;
            this.level = level;
            this.pending = pending;
        }
    }

    private record CompletedReset(ServerPlayer player, ServerLevel level, ChunkAccess chunk,
                                  List<GodModePayloads.TerrainEditC2S.ColumnDelta> columns) {
    }

    /**
     * Runs on the background executor. A cached chunk is returned as the same instance for every
     * later reset of that chunk. It is only read afterwards.
     */
    private static ChunkAccess regenerateChunk(ServerLevel level, ChunkPos pos) {
        SeedCacheKey cacheKey = cacheKey(level, pos);
        ChunkAccess cached = SEED_CACHE.get(cacheKey);
        if (cached != null) {
            return cached;
        }

        // CACHE_RADIUS matches the widest layer below. The cache is 23x23 = 529 scratch holders,
        // each with no chunk until advanceTo first touches it.
        StaticCache2D<GenerationChunkHolder> cache = StaticCache2D.create(
            pos.x(), pos.z(), CACHE_RADIUS,
            (x, z) -> new ScratchHolder(new ChunkPos(x, z)));

        // Build the neighborhood layer by layer, then run features on the center and its ring.
        runLayer(level, pos, cache, CACHE_RADIUS, ChunkStatus.STRUCTURE_STARTS);
        // Copies of real chunks keep the real persisted status, so advanceTo usually skips every
        // step for them.
        runLayer(level, pos, cache, BIOME_COPY_RADIUS, ChunkStatus.BIOMES);
        // The 5x5 freshly created protos all reach TERRAIN before any FEATURES step.
        runLayer(level, pos, cache, FRESH_GENERATION_RADIUS, ChunkStatus.TERRAIN);
        // advanceTo runs every intermediate status in order, not just FEATURES.
        advanceTo(level, pos, cache, (ScratchHolder) cache.get(pos.x(), pos.z()), ChunkStatus.FEATURES);
        /* The 3x3 ring around the center is advanced to FEATURES only after the center itself. */
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (dx == 0 && dz == 0) {
                    continue;
                }
                advanceTo(level, pos, cache, (ScratchHolder) cache.get(pos.x() + dx, pos.z() + dz),
                    ChunkStatus.FEATURES);
            }
        }

        ScratchHolder center = (ScratchHolder) cache.get(pos.x(), pos.z());
        ChunkAccess result = center.chunk;
        // When full, the whole cache is dropped instead of evicting single entries. At 1024
        // entries the next put starts over from one.
        if (SEED_CACHE.size() >= SEED_CACHE_MAX) {
            SEED_CACHE.clear();
        }
        SEED_CACHE.put(cacheKey, result);
        return result;
    }

    private static SeedCacheKey cacheKey(ServerLevel level, ChunkPos pos) {
        return new SeedCacheKey(level.getSeed(), level.dimension(), pos.pack());
    }

    /**
     * Visits a (2r+1)^2 square. Radius 2 is 25 chunks, radius 11 is 529.
     */
    private static void runLayer(ServerLevel level, ChunkPos pos,
                                 StaticCache2D<GenerationChunkHolder> cache, int radius,
                                 ChunkStatus target) {
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                advanceTo(level, pos, cache, (ScratchHolder) cache.get(pos.x() + dx, pos.z() + dz), target);
            }
        }
    }

    /**
     * Walks the global status list in order up to target, so no step is run before its
     * predecessor. join blocks this background thread until each step completes.
     */
    private static void advanceTo(ServerLevel level, ChunkPos centerPos,
                                  StaticCache2D<GenerationChunkHolder> cache,
                                  ScratchHolder holder, ChunkStatus target) {
        for (ChunkStatus status : ChunkStatus.getStatusList()) {
            if (status.getIndex() > target.getIndex()) {
                break;
            }
            // The scratch chunk is created on first use. Its kind depends on the chessboard
            // distance from the center.
            if (holder.chunk == null) {
                holder.chunk = createScratch(level, centerPos, holder.pos);
            }
            // Steps already reached by the chunk's persisted status are skipped. This makes
            // repeated calls on one holder cheap.
            if (holder.chunk.getPersistedStatus().isOrAfter(status)) {
                continue;
            }
            if (status == ChunkStatus.STRUCTURE_STARTS || status == ChunkStatus.FEATURES) {
                synchronized (TEMPLATE_LOCK) {
                    // The step may return a different ChunkAccess, so the holder is always
                    // reassigned.
                    holder.chunk = ChunkPyramid.GENERATION_PYRAMID.getStepTo(status).apply(
                        makeContext(level), cache, holder.chunk).join();
                }
            } else {
                holder.chunk = ChunkPyramid.GENERATION_PYRAMID.getStepTo(status).apply(
                    makeContext(level), cache, holder.chunk).join();
            }
        }
    }

    /**
     * Distance 0–2 gives an empty fresh proto, even when a real chunk is loaded. Distance 3 copies
     * the real chunk's sections and distance 4 and beyond carries only its structures. Any
     * distance past 2 with no loaded real chunk gives an empty proto. For example, center (0,0)
     * and pos (3,-1) give distance 3.
     */
    private static ChunkAccess createScratch(ServerLevel level, ChunkPos centerPos, ChunkPos pos) {
        int distance = centerPos.getChessboardDistance(pos.x(), pos.z());
        LevelChunk real = level.getChunkSource().getChunkNow(pos.x(), pos.z());
        if (distance <= FRESH_GENERATION_RADIUS) {
            ProtoChunk fresh = new ProtoChunk(pos, UpgradeData.EMPTY, level,
                level.palettedContainerFactory(), null);
            fresh.setLightEngine(level.getChunkSource().getLightEngine());
            return fresh;
        }
        if (real == null) {
            ProtoChunk empty = new ProtoChunk(pos, UpgradeData.EMPTY, level,
                level.palettedContainerFactory(), null);
            empty.setLightEngine(level.getChunkSource().getLightEngine());
            return empty;
        }
        return distance <= BIOME_COPY_RADIUS ? new ScratchChunk(real) : new ShallowChunk(real);
    }

    /**
     * The executor argument is Runnable::run, so work a step hands to it runs inline on the
     * calling background thread. The trailing callback ignores every chunk position it receives.
     */
    private static WorldGenContext makeContext(ServerLevel level) {
        StructureTemplateManager templates = level.getServer().getStructureTemplateManager();
        return new WorldGenContext(level, level.getChunkSource().getGenerator(), templates,
            level.getChunkSource().getLightEngine(), Runnable::run, chunkPos -> {
        });
    }

    /**
     * Runs on the server thread. Columns whose base is no longer loaded are skipped.
     */
    private static void applyResetColumns(ServerPlayer player, ServerLevel level,
                                          ChunkAccess regenerated,
                                          List<GodModePayloads.TerrainEditC2S.ColumnDelta> columns) {
        List<BlockChange> changes = new ArrayList<>();
        int minY = level.getMinY();
        int maxY = level.getMaxY();
        for (GodModePayloads.TerrainEditC2S.ColumnDelta column : columns) {
            BlockPos base = BlockPos.of(column.basePos());
            if (!level.isLoaded(base)) {
                continue;
            }
            // Inclusive of both bounds. With minY -64 and maxY 319, that is 384 reads per column.
            for (int y = minY; y <= maxY; y++) {
                BlockPos pos = new BlockPos(base.getX(), y, base.getZ());
                BlockState actual = level.getBlockState(pos);
                BlockState wanted = regenerated.getBlockState(pos);
                // Identity comparison, so only cells whose state differs from the regenerated one
                // produce a change.
                if (actual != wanted) {
                    changes.add(new BlockChange(pos, actual, wanted));
                }
            }
        }
        GodModeService.commitTerrain(player, "god-mode.operation.terrain_reset", changes);
    }

    /** Holder for a scratch chunk so generation steps run on it instead of server chunks. */
    private static final class ScratchHolder extends GenerationChunkHolder {
        final ChunkPos pos;
        ChunkAccess chunk;

        ScratchHolder(ChunkPos pos) {
            super(pos);
            this.pos = pos;
        }

        /**
         * Reports the chunk only once it has reached the requested status. Otherwise it reports it
         * as absent.
         */
        @Override
        public @Nullable ChunkAccess getChunkIfPresentUnchecked(ChunkStatus status) {
            ChunkAccess current = chunk;
            if (current == null) {
                return null;
            }
            ChunkStatus have = current.getPersistedStatus();
            return have != null && have.isOrAfter(status) ? current : null;
        }

        @Override
        public @Nullable ChunkStatus getPersistedStatus() {
            return chunk == null ? null : chunk.getPersistedStatus();
        }

        @Override
        protected void addSaveDependency(CompletableFuture<?> sync) {
            // Scratch chunks belong to no region storage; intentionally not saved.
        }

        @Override
        public int getTicketLevel() {
            return Integer.MAX_VALUE;
        }

        @Override
        public int getQueueLevel() {
            return Integer.MAX_VALUE;
        }
    }

    /** Copy of a real ring chunk's block sections, structure starts and references. */
    private static final class ScratchChunk extends ProtoChunk {
        ScratchChunk(LevelChunk real) {
            super(real.getPos(), UpgradeData.EMPTY, real, real.getLevel().palettedContainerFactory(),
                real.getBlendingData());
            /* Copy the current section contents from the server chunk (read-only clone — the real
               chunk is never mutated). */
            LevelChunkSection[] sections = getSections();
            for (int i = 0; i < sections.length; i++) {
                // Both chunks share the level's height, so the section arrays have the same length
                // and index i matches.
                sections[i] = real.getSection(i).copy();
            }
            setAllStarts(real.getAllStarts());
            setAllReferences(real.getAllReferences());
            setPersistedStatus(real.getPersistedStatus());
            setLightEngine(real.getLevel().getChunkSource().getLightEngine());
        }
    }

    /** Shallow ring chunk: block-empty, but carries real structure references/starts. */
    private static final class ShallowChunk extends ProtoChunk {
        ShallowChunk(LevelChunk real) {
            super(real.getPos(), UpgradeData.EMPTY, null, new ProtoChunkTicks(),
                new ProtoChunkTicks(), real, real.getLevel().palettedContainerFactory(),
                real.getBlendingData());
            // No sections are copied, so block reads fall back to empty sections. Only structure
            // starts and references come from the real chunk.
            setAllStarts(real.getAllStarts());
            setAllReferences(real.getAllReferences());
            setPersistedStatus(real.getPersistedStatus());
            setLightEngine(real.getLevel().getChunkSource().getLightEngine());
        }
    }
}
