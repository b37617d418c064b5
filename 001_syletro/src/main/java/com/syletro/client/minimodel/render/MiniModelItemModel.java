/*
 * Turns a MiniModel item's block entity data into a single item render layer. update checks the
 * data type, then reuses or computes a cached SampledData and fills a layer with its quads,
 * particle material, a fixed tilt transform and tint colours. compute decodes the data into a
 * throwaway block entity; sample walks the eight-cell 2x2x2 grid, baking each block's model quads
 * at half scale; bakeItemFluids then tessellates fluid surfaces against a MiniModelLevel and
 * appends them as translucent quads. Block and fluid tints share one colour list indexed by tint
 * index, and the cache is per-instance state that is cleared whole when full.
 */
package com.syletro.client.minimodel.render;

import com.mojang.blaze3d.platform.Transparency;
import com.mojang.serialization.MapCodec;
import com.syletro.MiniModel;
import com.syletro.minimodel.MiniModelData;
import com.syletro.minimodel.block.MiniModelBlockEntity;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.model.geom.builders.UVPair;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.BlockStateModelSet;
import net.minecraft.client.renderer.block.FluidModel;
import net.minecraft.client.renderer.block.FluidRenderer;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.resources.model.ResolvableModel;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.TypedEntityData;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.jspecify.annotations.Nullable;

/**
 * Item model for a MiniModel item. Reads the item's {@code block_entity_data},
 * samples the mini grid and renders it as one layer of baked quads, fluids included.
 * Items without MiniModel block entity data get no layer.
 */
public class MiniModelItemModel implements ItemModel {

    /** Baked quads, their tint colours by tint index, and the particle material. */
    private record SampledData(List<BakedQuad> quads, int[] tints, Material.Baked particle) {
    }

    /** Bounds the cache; cleared wholesale on overflow. */
    private static final int MAX_CACHE_ENTRIES = 128;

    /**
     * Baked art per stack, weakly keyed so stacks that are no longer referenced are
     * reclaimed.
     */
    private final WeakHashMap<ItemStack, SampledData> cache = new WeakHashMap<>();

    @Override
    public void update(ItemStackRenderState output, ItemStack item, ItemModelResolver resolver,
                       ItemDisplayContext displayContext, @Nullable ClientLevel level,
                       @Nullable ItemOwner owner, int seed) {
        // Runs before the type check, so every stack, including ones that get no layer, is added
        // to the render state's identity.
        output.appendModelIdentityElement(item);
        TypedEntityData<BlockEntityType<?>> entityData = item.get(DataComponents.BLOCK_ENTITY_DATA);
        // The type is compared by reference against the registered MiniModel block entity type.
        if (entityData == null || entityData.type() != MiniModel.MINI_MODEL_BLOCK_ENTITY) {
            return; // not a MiniModel item -> no layer
        }

        SampledData sampled = this.cache.get(item);
        if (sampled == null) {
            // Clearing before the put keeps the map at no more than 128 entries: at 128 it
            // empties, and the new entry makes it 1.
            if (this.cache.size() >= MAX_CACHE_ENTRIES) {
                this.cache.clear();
            }
            sampled = compute(entityData, level);
            // A null result is not cached, so data that fails to load or sample is recomputed on
            // every update.
            if (sampled != null) {
                this.cache.put(item, sampled);
            }
        }
        if (sampled == null || sampled.quads().isEmpty()) {
            return;
        }

        ItemStackRenderState.LayerRenderState layer = output.newLayer();
        layer.prepareQuadList().addAll(sampled.quads());
        layer.setParticleMaterial(sampled.particle());
        // A new matrix is built on each update.
        layer.setLocalTransform(itemTransform());
        // Position in the tint list is the tint index, so quads look up their colour by index;
        // slots no quad set hold -1.
        for (int i = 0; i < sampled.tints().length; i++) {
            layer.tintLayers().add(sampled.tints()[i]);
        }
    }

    private static @Nullable SampledData compute(TypedEntityData<BlockEntityType<?>> entityData, @Nullable ClientLevel level) {
        // A temporary block entity at the origin with the default block state, used only as a
        // target for decoding.
        MiniModelBlockEntity temp = new MiniModelBlockEntity(BlockPos.ZERO, MiniModel.MINI_MODEL_BLOCK.defaultBlockState());
        // With no level, an empty registry access is used; if loading fails, no data is produced.
        if (!entityData.loadInto(temp, level != null ? level.registryAccess() : RegistryAccess.EMPTY)) {
            return null;
        }
        MiniModelData data = temp.getData();
        return data != null ? sample(data) : null;
    }

    /**
     * Walks the 8-cell sampled grid and bakes each present block's quads into one flat
     * list, each cell scaled to half size and offset to its position. Not face-culled.
     */
    private static @Nullable SampledData sample(MiniModelData data) {
        BlockState[] sample = MiniModelGeometry.sampleGrid(data);
        // Entries of the returned array may be null; those cells are skipped below.
        if (sample == null) {
            return null;
        }
        Minecraft minecraft = Minecraft.getInstance();
        BlockStateModelSet modelSet = minecraft.getModelManager().getBlockStateModelSet();
        BlockColors blockColors = minecraft.getBlockColors();

        List<BakedQuad> quads = new ArrayList<>(48);
        IntArrayList tints = new IntArrayList();
        List<BlockStateModelPart> parts = new ArrayList<>();

        for (int i = 0; i < 8; i++) {
            BlockState state = sample[i];
            if (state == null) {
                continue;
            }
            // The cell index packs x, y and z as bits 0, 1 and 2: i = 5 gives gx = 1, gy = 0, gz =
            // 1, so the offset is (0.5, 0, 0.5).
            int gx = i & 1, gy = (i >> 1) & 1, gz = (i >> 2) & 1;
            float tx = gx * 0.5F, ty = gy * 0.5F, tz = gz * 0.5F;

            BlockStateModel model = modelSet.get(state);
            parts.clear();
            // Seeding from the state's seed at the origin picks the same model variant on every
            // bake.
            model.collectParts(RandomSource.create(state.getSeed(BlockPos.ZERO)), parts);
            for (BlockStateModelPart part : parts) {
                // Quads for all six directions are collected, so nothing is culled against
                // neighbouring cells.
                for (Direction direction : Direction.values()) {
                    collectQuads(quads, tints, part.getQuads(direction), state, tx, ty, tz, blockColors);
                }
                // The null direction supplies the quads that have no cull face.
                collectQuads(quads, tints, part.getQuads(null), state, tx, ty, tz, blockColors);
            }
        }

        // Fluids are appended after the block quads and write their tints from index 2 upward.
        bakeItemFluids(quads, tints, sample, minecraft);

        if (quads.isEmpty()) {
            return null;
        }
        // Particle: the first quad's sprite.
        Material.Baked particle = new Material.Baked(quads.get(0).materialInfo().sprite(), false);
        return new SampledData(quads, tints.toIntArray(), particle);
    }

    /**
     * Bakes the sampled cells' fluid surfaces into baked quads. Surfaces are tessellated
     * with {@link FluidRenderer} against a small {@link MiniModelLevel} built from the
     * sample; each four-vertex surface becomes its own translucent quad with the fluid's
     * still material and its own tint layer.
     */
    private static void bakeItemFluids(List<BakedQuad> out, IntArrayList tints, BlockState[] sample, Minecraft minecraft) {
        // 2x2x2 grid; empty cells hold air.
        List<BlockState> states = new ArrayList<>(8);
        // The palette is the eight states themselves with an identity grid, so cell i of the
        // density-2 level reads states.get(i), matching the bit layout of the index.
        int[] grid = new int[8];
        for (int i = 0; i < 8; i++) {
            BlockState state = sample[i];
            states.add(state != null ? state : Blocks.AIR.defaultBlockState());
            grid[i] = i;
        }
        MiniModelLevel level = new MiniModelLevel(states, grid, 2);

        FluidRenderer fluidRenderer = new FluidRenderer(minecraft.getModelManager().getFluidStateModelSet());
        List<MiniModelGeometry.FluidQuad> fluidQuads = new ArrayList<>();
        MiniModelGeometry.FluidVertexCollector collector =
                new MiniModelGeometry.FluidVertexCollector(fluidQuads, fluidQuads);
        // Both collector lists are the same list, so translucent and solid surfaces end up
        // together.
        FluidRenderer.Output output = layer -> collector.withLayer(layer == ChunkSectionLayer.TRANSLUCENT);
        for (int i = 0; i < 8; i++) {
            BlockState state = states.get(i);
            FluidState fluidState = state.getFluidState();
            if (fluidState.isEmpty()) {
                continue;
            }
            int gx = i & 1, gy = (i >> 1) & 1, gz = (i >> 2) & 1;
            // The cell must be set before tessellation and flushed after it, so each surface is
            // tagged with the cell it came from.
            collector.setCell(gx, gy, gz);
            // Tessellating in the shared level lets neighbouring fluid cells shape the surface;
            // positions outside the grid read as air.
            fluidRenderer.tesselate(level, new BlockPos(gx, gy, gz), output, state, fluidState);
            collector.flush();
        }
        if (fluidQuads.isEmpty()) {
            return;
        }

        // Only the first cell holding a fluid picks the model, so every fluid quad uses that
        // fluid's still material.
        FluidState anyFluid = null;
        for (BlockState state : states) {
            if (!state.getFluidState().isEmpty()) {
                anyFluid = state.getFluidState();
                break;
            }
        }
        if (anyFluid == null) {
            return;
        }
        FluidModel fluidModel = minecraft.getModelManager().getFluidStateModelSet().get(anyFluid);

        int tintIndex = 2; // fluid tint layers start at 2
        for (MiniModelGeometry.FluidQuad fluidQuad : fluidQuads) {
            // Surfaces with other than four vertices cannot form a BakedQuad and are dropped.
            if (fluidQuad.vertices().length != 4) {
                continue;
            }
            MiniModelGeometry.FluidVertex[] v = fluidQuad.vertices();
            // The direction is fixed to UP for every fluid quad.
            BakedQuad quad = new BakedQuad(
                    new Vector3f(v[0].x(), v[0].y(), v[0].z()),
                    new Vector3f(v[1].x(), v[1].y(), v[1].z()),
                    new Vector3f(v[2].x(), v[2].y(), v[2].z()),
                    new Vector3f(v[3].x(), v[3].y(), v[3].z()),
                    UVPair.pack(v[0].u(), v[0].v()),
                    UVPair.pack(v[1].u(), v[1].v()),
                    UVPair.pack(v[2].u(), v[2].v()),
                    UVPair.pack(v[3].u(), v[3].v()),
                    Direction.UP,
                    BakedQuad.MaterialInfo.of(fluidModel.stillMaterial(), Transparency.TRANSLUCENT, tintIndex, false, 0));

            // Each fluid quad gets its own tint layer, coloured by its first vertex.
            while (tints.size() <= tintIndex) {
                // Pads the list up to this index with -1. With three fluid quads the indices are
                // 2, 3 and 4, so the list grows to at least five entries.
                tints.add(-1);
            }
            tints.set(tintIndex, v[0].color());
            // The cell offset is halved here and placeQuad halves the vertices, so a surface from
            // cell x = 1 starts at 0.5.
            out.add(placeQuad(quad, fluidQuad.x() * 0.5F, fluidQuad.y() * 0.5F, fluidQuad.z() * 0.5F));
            tintIndex++;
        }
    }

    /** Bakes one cell's quads into the flat list, offset to its sub-cell and tinted. */
    private static void collectQuads(List<BakedQuad> out, IntArrayList tints, List<BakedQuad> quads,
                                     BlockState state, float tx, float ty, float tz, BlockColors blockColors) {
        for (BakedQuad quad : quads) {
            out.add(placeQuad(quad, tx, ty, tz));
            // Quads with tint index -1 are untinted and leave the tint list alone.
            int tintIndex = quad.materialInfo().tintIndex();
            if (tintIndex == -1) {
                continue;
            }
            int color = -1;
            List<BlockTintSource> sources = blockColors.getTintSources(state);
            // A tint index beyond the state's tint sources yields -1.
            if (tintIndex < sources.size()) {
                color = sources.get(tintIndex).color(state);
            }
            while (tints.size() <= tintIndex) {
                tints.add(-1);
            }
            // A later quad with the same tint index overwrites the colour set by an earlier cell.
            tints.set(tintIndex, color);
        }
    }

    /** Copies the quad scaled to half size and offset by the given translation. */
    private static BakedQuad placeQuad(BakedQuad quad, float tx, float ty, float tz) {
        // Only positions change; UVs, direction and material info are carried over unchanged.
        return new BakedQuad(
                place(quad.position0(), tx, ty, tz),
                place(quad.position1(), tx, ty, tz),
                place(quad.position2(), tx, ty, tz),
                place(quad.position3(), tx, ty, tz),
                quad.packedUV0(),
                quad.packedUV1(),
                quad.packedUV2(),
                quad.packedUV3(),
                quad.direction(),
                quad.materialInfo());
    }

    private static Vector3f place(Vector3fc p, float tx, float ty, float tz) {
        // Worked example: p = (1, 1, 1) with offset (0.5, 0, 0) becomes (1.0, 0.5, 0.5).
        return new Vector3f(p.x() * 0.5F + tx, p.y() * 0.5F + ty, p.z() * 0.5F + tz);
    }

    /** Local transform of the item layer: tilted about the centre and scaled down. */
    private static Matrix4f itemTransform() {
        // JOML post-multiplies, so points take the last step first: shift by -1 in z, halve,
        // rotate about Y and then X, then move to the centre at 0.5.
        return new Matrix4f()
                .translate(0.5F, 0.5F, 0.5F)
                .rotateX(-0.45F)
                .rotateY(0.6F)
                .scale(0.5F)
                .translate(-0.0F, 0.0F, -1.0F);
    }

    /** Unbaked form; bakes to a new {@link MiniModelItemModel}. */
    public record Unbaked() implements ItemModel.Unbaked {
        /**
         * A unit codec: the model has no fields to read.
         */
        public static final MapCodec<Unbaked> MAP_CODEC = MapCodec.unit(Unbaked::new);

        /**
         * Nothing to resolve here; models are looked up from the model manager when sampling.
         */
        @Override
        public void resolveDependencies(ResolvableModel.Resolver resolver) {
        }

        @Override
        public ItemModel bake(ItemModel.BakingContext context, Matrix4fc transformation) {
            // Each bake returns a fresh instance with its own empty cache.
            return new MiniModelItemModel();
        }

        @Override
        public MapCodec<Unbaked> type() {
            return MAP_CODEC;
        }
    }
}
