/*
 * Drives one canvas through a client scenario in a game that Boot starts. A south-facing canvas is
 * painted on the server, and the test checks the client's texture and the outline of the pixel
 * under the crosshair. It then checks that breaking the canvas releases the texture, that the
 * dropped item keeps the colors and draws them in its tooltip, and that placing it on the ground
 * restores them.
 */
package com.syletro.client.graffiticanvas.BlockEntityRenderer;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.syletro.GraffitiCanvas;
import com.syletro.graffiticanvas.Block.CanvasBlock;
import com.syletro.graffiticanvas.BlockEntity.CanvasBlockEntity;
import com.syletro.graffiticanvas.Component.ModComponents;
import com.syletro.graffiticanvas.Item.ModItems;
import java.nio.file.Path;
import net.fabricmc.loader.impl.Boot;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The client shows a canvas's colors, outlines the pixel looked at, and the canvas item shows its colors. */
class CanvasBlockEntityRendererTest {
    @TempDir static Path dir;

    @BeforeAll
    static void boot() {
        Boot.start(dir);
        Boot.tick();
    }

    /**
     * Each coordinate is compared within 1e-4 to allow for float rounding.
     */
    static void assertNear(Vector3f actual, double x, double y, double z) {
        assertEquals(x, actual.x, 1e-4);
        assertEquals(y, actual.y, 1e-4);
        assertEquals(z, actual.z, 1e-4);
    }

    @Test
    void drawsTheColorsOutlinesThePixelAndCarriesTheColorsOnTheItem() {
        Minecraft mc = Minecraft.getInstance();
        ServerLevel level = Boot.server().overworld();
        BlockPos pos = new BlockPos(0, -59, 2);
        // Flag 3 updates neighbours and sends the change to clients; facing south puts the canvas
        // against the block's south side.
        level.setBlock(pos, GraffitiCanvas.CANVAS_BLOCK.defaultBlockState().setValue(CanvasBlock.FACING, Direction.SOUTH), 3);
        int[] colors = new int[256];
        // Each color is opaque and differs from every other, since i * 4099 stays below 2^24 for
        // every i under 256.
        for (int i = 0; i < 256; i++) colors[i] = 0xFF000000 | i * 4099;
        ((CanvasBlockEntity) level.getBlockEntity(pos)).setColors(colors.clone());
        // The block entity gets a copy, so colors stays the expected value; the tick carries the
        // change to the client.
        Boot.tick();

        CanvasBlockEntity canvas = (CanvasBlockEntity) mc.level.getBlockEntity(pos);
        CanvasRenderDataManager.CanvasRenderData data = CanvasRenderDataManager.canvasRenderDatas.get(canvas);
        assertArrayEquals(colors, data.dynamicTexture.uploaded, "pixel (i % 16, i / 16) holds color i");
        assertSame(data.dynamicTexture, mc.getTextureManager().getTexture(data.identifier));

        // The player looks south at the canvas's painted (north) face: the pixel under the crosshair is outlined,
        // through the canvas's two pixels of thickness at its south side.
        Vec3 hit = mc.hitResult.getLocation().subtract(Vec3.atLowerCornerOf(pos));
        assertEquals(Direction.NORTH, ((BlockHitResult) mc.hitResult).getDirection());
        Vec3 corner = Vec3.atLowerCornerOf(pos).subtract(mc.gameRenderer.getMainCamera().position());
        // Rounds the hit down to the start of its pixel; for example, a hit at x 0.53 gives 8/16 =
        // 0.5.
        double px = Math.floor(hit.x * 16) / 16, py = Math.floor(hit.y * 16) / 16;
        VertexConsumer.Counter lines = mc.gameRenderer.bufferSource.counters.get(RenderTypes.LINES);
        // One box has 12 edges of 2 vertices each.
        assertEquals(24, lines.vertices, "one box");
        // For a south-facing canvas the box spans z 14/16 to 1, the two pixels at the south side,
        // and one pixel along x and y.
        assertNear(lines.min, corner.x + px, corner.y + py, corner.z + 14 / 16.0);
        assertNear(lines.max, corner.x + px + 1 / 16.0, corner.y + py + 1 / 16.0, corner.z + 1);

        Boot.serverPlayer().gameMode.destroyBlock(pos);
        // Breaking the canvas frees the texture's pixels, removes it from the texture manager and
        // drops its render data.
        assertNull(data.dynamicTexture.getPixels(), "texture closed on unload");
        assertNull(mc.getTextureManager().getTexture(data.identifier));
        assertFalse(CanvasRenderDataManager.canvasRenderDatas.containsKey(canvas));
        // The test expects the broken canvas in inventory slot 0.
        ItemStack item = Boot.serverPlayer().getInventory().getItem(0);
        assertTrue(item.is(ModItems.CANVAS));
        assertArrayEquals(colors, item.get(ModComponents.CANVAS_COLORS_TYPE), "the broken canvas keeps its colors");

        mc.setScreen(new InventoryScreen(mc.player));
        Boot.tick();
        int fills = mc.gameRenderer.lastGui.fills;
        // Moves the pointer onto the first hotbar slot: the centred inventory screen's top-left
        // lies at half the screen less 88 and 83, and the slot is 9 and 143 pixels in from there.
        mc.mouseHandler.moveTo(mc.screen.width / 2 - 88 + 9, mc.screen.height / 2 - 83 + 143);
        Boot.tick();
        // The tooltip adds one fill per cell, 16 × 16 = 256.
        assertEquals(fills + 256, mc.gameRenderer.lastGui.fills, "the tooltip draws each cell");
        mc.setScreen(null);

        BlockPos ground = new BlockPos(3, -61, 3);
        // Uses the item on the ground block's top face, so the canvas goes above it;
        // getStateForPlacement turns the clicked UP face into FACING DOWN.
        mc.gameMode.useItemOn(mc.player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(ground).add(0, 0.5, 0), Direction.UP, ground, false));
        CanvasBlockEntity placed = (CanvasBlockEntity) level.getBlockEntity(ground.above());
        assertEquals(Direction.DOWN, placed.getBlockState().getValue(CanvasBlock.FACING));
        assertArrayEquals(colors, placed.getColors(), "placed again with its colors");
    }
}
