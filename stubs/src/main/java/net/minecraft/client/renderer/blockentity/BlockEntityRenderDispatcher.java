// Stand-in for Minecraft's BlockEntityRenderDispatcher (not the real class): finds each block entity's renderer and runs it.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

public class BlockEntityRenderDispatcher {
    /** Renderers are made on first use, so providers registered after start-up still count. */
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?, ?>> renderers = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <E extends BlockEntity, S extends BlockEntityRenderState> @Nullable BlockEntityRenderer<E, S> getRenderer(E blockEntity) {
        return (BlockEntityRenderer<E, S>) rendererFor(blockEntity.getType());
    }

    private @Nullable BlockEntityRenderer<?, ?> rendererFor(@Nullable BlockEntityType<?> type) {
        if (type == null) return null;
        BlockEntityRenderer<?, ?> renderer = renderers.get(type);
        if (renderer == null && BlockEntityRenderers.PROVIDERS.containsKey(type)) {
            renderer = BlockEntityRenderers.PROVIDERS.get(type).create(new BlockEntityRendererProvider.Context());
            renderers.put(type, renderer);
        }
        return renderer;
    }

    /** Extracts the block entity's render state; null when its type has no renderer. */
    public <E extends BlockEntity, S extends BlockEntityRenderState> @Nullable S tryExtractRenderState(E blockEntity, float partialTicks, Vec3 cameraPosition) {
        BlockEntityRenderer<E, S> renderer = getRenderer(blockEntity);
        // Unlike the game's dispatcher, no view-distance (shouldRender) check drops far block
        // entities here.
        if (renderer == null) return null;
        S state = renderer.createRenderState();
        renderer.extractRenderState(blockEntity, state, partialTicks, cameraPosition, null);
        return state;
    }

    @SuppressWarnings("unchecked")
    public <S extends BlockEntityRenderState> void submit(S state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        BlockEntityRenderer<?, S> renderer = (BlockEntityRenderer<?, S>) rendererFor(state.blockEntityType);
        if (renderer != null) renderer.submit(state, poseStack, collector, camera);
    }
}
