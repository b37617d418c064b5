// Stand-in for Minecraft's Level (not the real class): one world store shared by the server and client level.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.PalettedContainerFactory;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.jspecify.annotations.Nullable;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final int MIN_Y = -64;
    public static final int HEIGHT = 384;

    protected final Store store;
    private final boolean clientSide;
    private final ChunkSource chunkSource = new ChunkSource(this);

    /** A level with a new world store. */
    protected Level(RegistryAccess registryAccess, ResourceKey<Level> dimension, long seed, ChunkGenerator generator, boolean clientSide) {
        this.store = new Store(this, registryAccess, dimension, seed, generator);
        this.clientSide = clientSide;
    }

    /** A level that reads and writes the same world store as another one (the client level of the integrated server). */
    protected Level(Level shareStoreWith, boolean clientSide) {
        this.store = shareStoreWith.store;
        this.clientSide = clientSide;
    }

    @Override public boolean isClientSide() { return clientSide; }
    public ResourceKey<Level> dimension() { return store.dimension; }
    public RegistryAccess registryAccess() { return store.registryAccess; }
    public @Nullable MinecraftServer getServer() { return null; }
    /**
     * Always vanilla's flags; Minecraft reads the enabled features from the world's saved data.
     */
    public FeatureFlagSet enabledFeatures() { return FeatureFlagSet.VANILLA; }
    public PalettedContainerFactory palettedContainerFactory() { return store.containerFactory; }
    public ChunkSource getChunkSource() { return chunkSource; }
    /**
     * Every level gets the overworld's range of 384 blocks from y -64 here; Minecraft takes the
     * range from the dimension type.
     */
    @Override public int getMinY() { return MIN_Y; }
    @Override public int getHeight() { return HEIGHT; }
    public long getGameTime() { return store.gameTime; }

    /** The host's tick: advances the shared clocks once per game tick. */
    public void advanceTime() {
        store.gameTime++;
    }

    // ---- chunks ----

    /** The chunk at these chunk coordinates; a chunk not yet in the store is generated (flat terrain) and kept. */
    public LevelChunk getChunk(int chunkX, int chunkZ) {
        // A chunk, once generated, stays in the store for good; Minecraft unloads chunks that are
        // no longer needed.
        return store.chunks.computeIfAbsent(ChunkPos.pack(chunkX, chunkZ), k -> store.generator.generateFull(store.owner, new ChunkPos(chunkX, chunkZ), store.randomState));
    }

    public LevelChunk getChunkAt(BlockPos pos) { return getChunk(pos.getX() >> 4, pos.getZ() >> 4); }
    public @Nullable LevelChunk getChunkNow(int chunkX, int chunkZ) { return store.chunks.get(ChunkPos.pack(chunkX, chunkZ)); }
    public boolean hasChunk(int chunkX, int chunkZ) { return store.chunks.containsKey(ChunkPos.pack(chunkX, chunkZ)); }
    public boolean hasChunkAt(BlockPos pos) { return hasChunk(pos.getX() >> 4, pos.getZ() >> 4); }

    /** Loaded = inside the build height and in a chunk the store holds. */
    public boolean isLoaded(BlockPos pos) { return !isOutsideBuildHeight(pos) && hasChunkAt(pos); }

    /** Generates and keeps every chunk within radius (in chunks) of the given chunk. */
    public void loadChunksAround(int chunkX, int chunkZ, int radius) {
        for (int x = -radius; x <= radius; x++) for (int z = -radius; z <= radius; z++) getChunk(chunkX + x, chunkZ + z);
    }

    // ---- blocks ----

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return isOutsideBuildHeight(pos) ? Blocks.AIR.defaultBlockState() : getChunkAt(pos).getBlockState(pos);
    }

    @Override
    public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, Block.UPDATE_ALL); }

    /** Stores the state; drops the old block entity when the block changes, creates the new block's one. Flags need no neighbour work here. */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) return false;
        pos = pos.immutable();
        BlockState old = getChunkAt(pos).setBlockState(pos, state);
        if (old == state) return false;
        BlockEntity existing = store.blockEntities.get(pos);
        if (existing != null && (old.getBlock() != state.getBlock() || !(state.getBlock() instanceof EntityBlock))) {
            removeBlockEntity(pos);
            existing = null;
        }
        if (existing != null) existing.setBlockState(state);
        else if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity created = entityBlock.newBlockEntity(pos, state);
            if (created != null) setBlockEntity(created);
        }
        return true;
    }

    @Override
    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL);
    }

    /** Removes the block; with dropBlock its drops (loot table or the block item) go to the breaker or the world. */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity breaker) {
        // No break particles, sound or game event come from here, unlike Minecraft's destroyBlock.
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (dropBlock) Block.dropResources(state, this, getBlockEntity(pos), breaker);
        return removeBlock(pos, false);
    }

    /** The client sees the same store, so a block update has nothing to send. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    // ---- block entities ----

    @Override
    public @Nullable BlockEntity getBlockEntity(BlockPos pos) {
        return store.blockEntities.get(pos instanceof BlockPos.MutableBlockPos ? pos.immutable() : pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.getBlockPos().immutable();
        if (store.blockEntities.get(pos) != null) removeBlockEntity(pos);
        blockEntity.setLevel(store.owner);
        store.blockEntities.put(pos, blockEntity);
        for (BlockEntityListener l : List.copyOf(store.listeners)) l.loaded(blockEntity);
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity removed = store.blockEntities.remove(pos.immutable());
        if (removed == null) return;
        removed.setRemoved();
        for (BlockEntityListener l : List.copyOf(store.listeners)) l.unloaded(removed);
    }

    public List<BlockEntity> blockEntities() { return List.copyOf(store.blockEntities.values()); }

    /** Block-entity load/unload listeners of the shared store (the host fires the Fabric events from them). */
    public void addBlockEntityListener(BlockEntityListener listener) { store.listeners.add(listener); }

    public interface BlockEntityListener {
        void loaded(BlockEntity blockEntity);

        void unloaded(BlockEntity blockEntity);
    }

    // ---- biomes ----

    public Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ) {
        return getChunk(QuartPos.toSection(quartX), QuartPos.toSection(quartZ)).getNoiseBiome(quartX, quartY, quartZ);
    }

    /**
     * Each block takes the biome of its own 4×4×4 cell, e.g. block x 7 reads quart 1; Minecraft
     * blends neighbour cells with a seeded offset first.
     */
    public Holder<Biome> getBiome(BlockPos pos) {
        return getNoiseBiome(QuartPos.fromBlock(pos.getX()), QuartPos.fromBlock(pos.getY()), QuartPos.fromBlock(pos.getZ()));
    }

    // ---- entities ----

    public boolean addFreshEntity(Entity entity) {
        // Always reports success; a second add of the same object is ignored, whereas Minecraft's
        // server level refuses any entity whose UUID is already present.
        if (!store.entities.contains(entity)) store.entities.add(entity);
        return true;
    }

    public void removeEntity(Entity entity) { store.entities.remove(entity); }
    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : store.entities) {
            if (e != except && e.getBoundingBox().intersects(box) && predicate.test(e)) out.add(e);
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (Entity e : store.entities) {
            if (type.isInstance(e) && e.getBoundingBox().intersects(box) && predicate.test(type.cast(e))) out.add(type.cast(e));
        }
        return out;
    }

    /** True when no block collision shape overlaps the box. */
    public boolean noCollision(@Nullable Entity entity, AABB box) {
        // Only blocks are tested here; Minecraft's version also counts colliding entities and the
        // world border.
        CollisionContext context = CollisionContext.of(entity);
        int x0 = (int) Math.floor(box.minX) - 1, y0 = (int) Math.floor(box.minY) - 1, z0 = (int) Math.floor(box.minZ) - 1;
        int x1 = (int) Math.floor(box.maxX), y1 = (int) Math.floor(box.maxY), z1 = (int) Math.floor(box.maxZ);
        for (BlockPos pos : BlockPos.betweenClosed(x0, y0, z0, x1, y1, z1)) {
            if (isOutsideBuildHeight(pos) || !hasChunkAt(pos)) continue;
            VoxelShape shape = getBlockState(pos).getCollisionShape(this, pos, context);
            for (AABB part : shape.toAabbs()) if (part.move(pos).intersects(box)) return false;
        }
        return true;
    }

    /** The world data that the server level and the client level share. */
    public static final class Store {
        final Level owner;
        final RegistryAccess registryAccess;
        final ResourceKey<Level> dimension;
        final long seed;
        final ChunkGenerator generator;
        final RandomState randomState;
        final PalettedContainerFactory containerFactory;
        final Map<Long, LevelChunk> chunks = new ConcurrentHashMap<>();
        final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
        final List<Entity> entities = new ArrayList<>();
        final List<BlockEntityListener> listeners = new ArrayList<>();
        long gameTime;

        Store(Level owner, RegistryAccess registryAccess, ResourceKey<Level> dimension, long seed, ChunkGenerator generator) {
            this.owner = owner;
            this.registryAccess = registryAccess;
            this.dimension = dimension;
            this.seed = seed;
            this.generator = generator;
            this.randomState = new RandomState();
            this.containerFactory = new PalettedContainerFactory(generator.getBiomeSource().defaultBiome());
        }

        public long seed() { return seed; }
        public ChunkGenerator generator() { return generator; }
        public RandomState randomState() { return randomState; }
    }
}
