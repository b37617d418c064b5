package com.syletro.client.minimodel.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.QuadInstance;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.syletro.minimodel.MiniModelData;
import com.syletro.minimodel.block.MiniModelBlock;
import com.syletro.minimodel.block.MiniModelBlockEntity;

import java.util.List;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.jspecify.annotations.Nullable;

/**
 * One-block model display. Caches a baked {@link MiniModelGeometry} per block-entity
 * instance, keyed by the block entity's version counter, so the bake runs once per
 * data change while {@link #submit} stays cheap. Only the block {@code facing} is
 * applied as rotation.
 */
public class MiniModelRenderer implements BlockEntityRenderer<MiniModelBlockEntity, MiniModelRenderState> {

    /** Upper bound on cached geometries; the map is cleared wholesale on overflow. */
    private static final int MAX_CACHE_ENTRIES = 4096;

    /** Baked geometry paired with the block-entity version it was built from. */
    private record GeometryEntry(int version, MiniModelGeometry geometry) {
    }

    /**
     * Weak keys let block entities that are no longer referenced drop out of the cache.
     */
    private final WeakHashMap<MiniModelBlockEntity, GeometryEntry> cache = new WeakHashMap<>();

    public MiniModelRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public MiniModelRenderState createRenderState() {
        return new MiniModelRenderState();
    }

    @Override
    public void extractRenderState(MiniModelBlockEntity blockEntity, MiniModelRenderState state,
                                   float partialTicks, Vec3 cameraPosition,
                                   ModelFeatureRenderer.@Nullable CrumblingOverlay breakProgress) {
        BlockEntityRenderState.extractBase(blockEntity, state, breakProgress);
        // Facing is read on every extraction, so turning the block changes rotation without a
        // rebake.
        state.rotationY = MiniModelRenderer.rotationAngle(blockEntity.getBlockState().getValue(MiniModelBlock.FACING));

        MiniModelData data = blockEntity.getData();
        if (data == null) {
            // With no data the geometry is cleared, so submit draws nothing.
            state.geometry = null;
            return;
        }
        int version = blockEntity.getVersion();
        GeometryEntry entry = this.cache.get(blockEntity);
        // The geometry is reused until the block entity's version changes; any change triggers a
        // full rebake.
        if (entry != null && entry.version() == version) {
            state.geometry = entry.geometry();
            return;
        }
        // The cache is cleared in full at 4096 entries, so every cached block rebakes on its next
        // extraction.
        if (this.cache.size() >= MAX_CACHE_ENTRIES) {
            this.cache.clear();
        }
        MiniModelGeometry geometry = MiniModelGeometry.bake(data);
        // The new entry replaces the one for the older version.
        this.cache.put(blockEntity, new GeometryEntry(version, geometry));
        state.geometry = geometry;
    }

    @Override
    public void submit(MiniModelRenderState state, PoseStack poseStack,
                       SubmitNodeCollector submitNodeCollector, CameraRenderState camera) {
        MiniModelGeometry geometry = state.geometry;
        if (geometry == null || geometry.isEmpty()) {
            return;
        }
        // One instance is shared by the block-quad layers; submitQuads sets its colour before each
        // quad.
        QuadInstance instance = new QuadInstance();
        instance.setOverlayCoords(OverlayTexture.NO_OVERLAY);
        instance.setLightCoords(state.lightCoords);

        // Grid coordinates are in cells. At density 4, inv is 0.25 and half is 2, so a 4-cell grid
        // fills one block and rotates about cell (2, 0, 2).
        float inv = 1.0F / geometry.density;
        float half = geometry.density / 2.0F;
        float angle = state.rotationY;

        if (!geometry.cutout.isEmpty()) {
            submitNodeCollector.submitCustomGeometry(poseStack,
                    RenderTypes.entityCutoutCull(TextureAtlas.LOCATION_BLOCKS),
                    (pose, buffer) -> submitQuads(pose, buffer, instance, geometry.cutout, inv, angle, half));
        }
        if (!geometry.translucent.isEmpty()) {
            submitNodeCollector.submitCustomGeometry(poseStack,
                    RenderTypes.entityTranslucentCullItemTarget(TextureAtlas.LOCATION_BLOCKS),
                    (pose, buffer) -> submitQuads(pose, buffer, instance, geometry.translucent, inv, angle, half));
        }
        // Solid fluid surfaces use the cutout type; translucent ones use the translucent type
        // below.
        if (!geometry.fluidSolid.isEmpty()) {
            submitNodeCollector.submitCustomGeometry(poseStack,
                    RenderTypes.entityCutoutCull(TextureAtlas.LOCATION_BLOCKS),
                    (pose, buffer) -> submitFluidQuads(pose, buffer, geometry.fluidSolid, inv, angle, half, state.lightCoords));
        }
        if (!geometry.fluidTranslucent.isEmpty()) {
            submitNodeCollector.submitCustomGeometry(poseStack,
                    RenderTypes.entityTranslucentCullItemTarget(TextureAtlas.LOCATION_BLOCKS),
                    (pose, buffer) -> submitFluidQuads(pose, buffer, geometry.fluidTranslucent, inv, angle, half, state.lightCoords));
        }
        // Cells with their own block entity render state are submitted through the
        // dispatcher, placed in the rotated grid and lit with this block's light.
        if (!geometry.specialCells.isEmpty()) {
            BlockEntityRenderDispatcher dispatcher = Minecraft.getInstance().getBlockEntityRenderDispatcher();
            for (MiniModelGeometry.SpecialCell cell : geometry.specialCells) {
                // The cell's render state belongs to the cached geometry, so this block's light is
                // written into it before every submit.
                cell.renderState().lightCoords = state.lightCoords;
                poseStack.pushPose();
                // The push/pop pair keeps each cell's transform from leaking into the next cell.
                applyCellTransform(poseStack, inv, angle, half, cell.x(), cell.y(), cell.z());
                dispatcher.submit(cell.renderState(), poseStack, submitNodeCollector, camera);
                poseStack.popPose();
            }
        }
    }

    /**
     * Scales the grid down to the block, rotates it by {@code angle} degrees about the
     * vertical axis through the grid centre, then moves to the cell at
     * {@code cellX/Y/Z}.
     */
    private static void applyCellTransform(PoseStack poseStack, float inv, float angle, float half, int cellX, int cellY, int cellZ) {
        // Pose operations post-multiply, so vertices are moved to the cell first, then rotated
        // about the grid centre, then scaled to the block.
        poseStack.scale(inv, inv, inv);
        poseStack.translate(half, 0.0F, half);
        poseStack.mulPose(Axis.YP.rotationDegrees(angle));
        poseStack.translate(-half, 0.0F, -half);
        poseStack.translate(cellX, cellY, cellZ);
    }

    /** The block-state {@code facing} yaw in degrees. */
    private static float rotationAngle(Direction facing) {
        // Horizontal facings map to yaw: SOUTH 0, EAST 90, NORTH 180, WEST 270. Any other
        // direction gets 0.
        return switch (facing) {
            case EAST -> 90.0F;
            case SOUTH -> 0.0F;
            case WEST -> 270.0F;
            case NORTH -> 180.0F;
            default -> 0.0F;
        };
    }

    /**
     * Emits the baked quads into one custom-geometry layer, placing the grid in a
     * fresh {@link PoseStack} built from {@code worldPose}.
     */
    private static void submitQuads(PoseStack.Pose worldPose, VertexConsumer buffer, QuadInstance instance,
                                    List<MiniModelGeometry.QuadEntry> entries, float inv, float angle, float half) {
        // A fresh stack seeded with the world pose and normal keeps these transforms off the
        // caller's stack.
        PoseStack local = new PoseStack();
        local.last().pose().set(worldPose.pose());
        local.last().normal().set(worldPose.normal());
        // Place the grid: scale to the block, rotate about the block centre, then each
        // entry moves to its cell origin.
        local.scale(inv, inv, inv);
        local.translate(half, 0.0F, half);
        local.mulPose(Axis.YP.rotationDegrees(angle));
        local.translate(-half, 0.0F, -half);
        for (MiniModelGeometry.QuadEntry entry : entries) {
            // The colour is set per entry because the instance is shared by every quad.
            instance.setColor(entry.color());
            local.pushPose();
            local.translate(entry.x(), entry.y(), entry.z());
            buffer.putBakedQuad(local.last(), entry.quad(), instance);
            local.popPose();
        }
    }

    /**
     * Emits the fluid surfaces into one layer. Places the grid like {@link #submitQuads},
     * but writes raw vertices via {@link VertexConsumer#addVertex} with each vertex's own
     * colour.
     */
    private static void submitFluidQuads(PoseStack.Pose worldPose, VertexConsumer buffer,
                                         List<MiniModelGeometry.FluidQuad> quads,
                                         float inv, float angle, float half, int lightCoords) {
        PoseStack local = new PoseStack();
        local.last().pose().set(worldPose.pose());
        local.last().normal().set(worldPose.normal());
        local.scale(inv, inv, inv);
        local.translate(half, 0.0F, half);
        local.mulPose(Axis.YP.rotationDegrees(angle));
        local.translate(-half, 0.0F, -half);

        // Scratch vectors reused across every vertex; transformed in place.
        Vector3f position = new Vector3f();
        // Positions go through the pose matrix and normals through the normal matrix. Both are
        // transformed in place.
        Vector3f normal = new Vector3f();
        for (MiniModelGeometry.FluidQuad quad : quads) {
            local.pushPose();
            local.translate(quad.x(), quad.y(), quad.z());
            PoseStack.Pose pose = local.last();
            for (MiniModelGeometry.FluidVertex v : quad.vertices()) {
                position.set(v.x(), v.y(), v.z());
                pose.pose().transformPosition(position);
                normal.set(v.nx(), v.ny(), v.nz());
                pose.transformNormal(normal, normal);
                // Every vertex takes the block's light and no overlay; only the colour and UV come
                // from the vertex.
                buffer.addVertex(position.x(), position.y(), position.z(), v.color(),
                        v.u(), v.v(), OverlayTexture.NO_OVERLAY, lightCoords,
                        normal.x(), normal.y(), normal.z());
            }
            local.popPose();
        }
    }
}
