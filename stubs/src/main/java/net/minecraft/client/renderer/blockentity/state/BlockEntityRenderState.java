// Stand-in for Minecraft's BlockEntityRenderState (not the real class): the block entity's values one frame needs.
package net.minecraft.client.renderer.blockentity.state;

import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import org.jspecify.annotations.Nullable;

public class BlockEntityRenderState {
    /** Full sky and block light, packed as the game packs light coordinates. */
    public static final int FULL_BRIGHT = 0xF000F0;
    public @Nullable BlockEntityType<?> blockEntityType;
    public int lightCoords = FULL_BRIGHT;

    public static void extractBase(BlockEntity blockEntity, BlockEntityRenderState state, ModelFeatureRenderer.@Nullable CrumblingOverlay breakProgress) {
        state.blockEntityType = blockEntity.getType();
        state.lightCoords = FULL_BRIGHT;
    }
}
