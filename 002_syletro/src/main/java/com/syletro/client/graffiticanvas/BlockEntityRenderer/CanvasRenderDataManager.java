/*
 * Keeps one cached render record per canvas block entity in a static map shared by the renderer
 * and the unload hook. On the first request for an entity, it builds a texture identifier from the
 * block position and registers a 16x16 dynamic texture under it. It also computes the quad's
 * corners and normal from the block's FACING value. The unload callback registered by initialize
 * removes the entry and frees its texture.
 */
package com.syletro.client.graffiticanvas.BlockEntityRenderer;

import com.syletro.graffiticanvas.Block.CanvasBlock;
import com.syletro.graffiticanvas.BlockEntity.CanvasBlockEntity;

import java.util.HashMap;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientBlockEntityEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;

public class CanvasRenderDataManager {
    /**
     * Holds the texture, the quad corners in block units and a unit normal. Normal components that
     * a direction does not set stay 0.
     */
    static public class CanvasRenderData {
        public Identifier identifier = null;
        public DynamicTexture dynamicTexture;
        public Direction direction;
        public float[] xs, ys, zs;
        public float nx, ny;
        public float nz = 0;
    }
    public static HashMap<CanvasBlockEntity, CanvasRenderData> canvasRenderDatas = new HashMap<>();

    public static CanvasRenderData getRenderData(CanvasBlockEntity blockEntity) {
        if (canvasRenderDatas.containsKey(blockEntity)) {
            return canvasRenderDatas.get(blockEntity);
        }
        CanvasRenderData data = new CanvasRenderData();
        BlockPos blockPos = blockEntity.getBlockPos();
        // The path comes from the block position, so a block at (10, -5, 3) gets
        // graffiti-canvas:10_-5_3 and each canvas position has its own texture name.
        data.identifier = Identifier.fromNamespaceAndPath("graffiti-canvas", String.format("%d_%d_%d", blockPos.getX(), blockPos.getY(), blockPos.getZ()));
        data.dynamicTexture = new DynamicTexture("canvas", 16, 16, true);
        Minecraft.getInstance().getTextureManager().register(data.identifier, data.dynamicTexture);
        data.direction = blockEntity.getBlockState().getValue(CanvasBlock.FACING);
        // Quad corners in pixel units, scaled to block units below
        switch (data.direction) {
            // In every case the quad sits 2 pixels in from the face that FACING names, and its
            // normal points the opposite way. That is the same face the pixel outline is drawn on;
            // UP, for instance, lies at y 14 with normal (0, -1, 0).
            case UP -> {
                data.xs = new float[]{0.f, 16.f, 16.f, 0.f};
                data.ys = new float[]{14.f, 14.f, 14.f, 14.f};
                data.zs = new float[]{0.f, 0.f, 16.f, 16.f};
                data.ny = -1;
            }
            case DOWN -> {
                data.xs = new float[]{16.f, 0.f, 0.f, 16.f};
                data.ys = new float[]{2.f, 2.f, 2.f, 2.f};
                data.zs = new float[]{0.f, 0.f, 16.f, 16.f};
                data.ny = 1;
            }
            case NORTH -> {
                data.xs = new float[]{0.f, 16.f, 16.f, 0.f};
                data.ys = new float[]{0.f, 0.f, 16.f, 16.f};
                data.zs = new float[]{2.f, 2.f, 2.f, 2.f};
                data.nz = 1;
            }
            case SOUTH -> {
                data.xs = new float[]{16.f, 0.f, 0.f, 16.f};
                data.ys = new float[]{0.f, 0.f, 16.f, 16.f};
                data.zs = new float[]{14.f, 14.f, 14.f, 14.f};
                data.nz = -1;
            }
            case EAST -> {
                data.xs = new float[]{14.f, 14.f, 14.f, 14.f};
                data.ys = new float[]{0.f, 0.f, 16.f, 16.f};
                data.zs = new float[]{0.f, 16.f, 16.f, 0.f};
                data.nx = -1;
            }
            case WEST -> {
                data.xs = new float[]{2.f, 2.f, 2.f, 2.f};
                data.ys = new float[]{0.f, 0.f, 16.f, 16.f};
                data.zs = new float[]{16.f, 0.f, 0.f, 16.f};
                data.nx = 1;
            }
        }

        // Dividing by 16 converts pixel units to block units, so 14 becomes 0.875.
        for (int i = 0; i < 4; i++) {
            data.xs[i] /= 16.f;
            data.ys[i] /= 16.f;
            data.zs[i] /= 16.f;
        }

        canvasRenderDatas.put(blockEntity, data);
        return data;
    }

    public static void initialize() {
        // The entry is removed before its texture is closed and its identifier released. A later
        // lookup for the same entity therefore builds fresh data instead of reusing a closed
        // texture.
        ClientBlockEntityEvents.BLOCK_ENTITY_UNLOAD.register(((blockEntity, world) -> {
            CanvasRenderData data = canvasRenderDatas.remove(blockEntity);
            if (data != null) {
                data.dynamicTexture.close();
                Minecraft.getInstance().getTextureManager().release(data.identifier);
            }
        }));
    }
}
