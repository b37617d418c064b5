/*
 * Builds the block entity type that gives each canvas block a CanvasBlockEntity; GraffitiCanvas
 * registers it under the canvas id.
 */
package com.syletro.graffiticanvas.BlockEntity;

import com.syletro.GraffitiCanvas;

import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class ModBlockEntities {
    public static final BlockEntityType<CanvasBlockEntity> CANVAS_BLOCK_ENTITY_BLOCK_ENTITY_TYPE =
            FabricBlockEntityTypeBuilder.create(CanvasBlockEntity::new, GraffitiCanvas.CANVAS_BLOCK).build();
}
