package com.syletro.graffiticanvas.Canvas;

import static org.junit.jupiter.api.Assertions.*;

import com.syletro.GraffitiCanvas;
import com.syletro.client.graffiticanvas.SendStream.ImageDataStreamer;
import com.syletro.graffiticanvas.Block.CanvasBlock;
import com.syletro.graffiticanvas.BlockEntity.CanvasBlockEntity;
import com.syletro.graffiticanvas.Component.ModComponents;
import com.syletro.graffiticanvas.ImageData.ImageData;
import com.syletro.graffiticanvas.ImageData.ImageDataManager;
import com.syletro.graffiticanvas.Item.ModItems;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Path;
import java.util.UUID;
import javax.imageio.ImageIO;
import net.fabricmc.loader.impl.Boot;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The loaded image loader used on a canvas spreads the image over the canvases around it. */
class CanvasFillerTest {
    @TempDir static Path dir;

    @BeforeAll
    static void boot() {
        Boot.start(dir);
        Boot.tick();
    }

    static ServerLevel level() {
        return Boot.server().overworld();
    }

    static CanvasBlockEntity canvas(BlockPos pos) {
        return level().getBlockEntity(pos) instanceof CanvasBlockEntity canvas ? canvas : null;
    }

    /** Image pixel (u, v) of an image whose rows are stored bottom-up, or white outside it. */
    static int pixel(ImageData image, int u, int v) {
        return u < 0 || v < 0 || u >= image.width || v >= image.height ? -1 : image.colors[v * image.width + u];
    }

    /**
     * Checks the canvas at start + du steps along the texture's u axis and dv along its v axis (the directions its
     * columns and rows run in as the renderer lays them out): the image reads on continuously from the start canvas,
     * whose first cell shows image pixel (u0, v0).
     */
    static void assertTile(ImageData image, BlockPos pos, int du, int dv, int u0, int v0) {
        int[] colors = canvas(pos).getColors();
        for (int i = 0; i < 256; i++)
            assertEquals(pixel(image, 16 * du + i % 16 + u0, 16 * dv + i / 16 + v0), colors[i], pos + " cell " + i);
    }

    @Test
    void fillsAWallOfCanvasesAFewPerTick() throws Exception {
        BufferedImage png = new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < 800; i++) png.setRGB(i % 40, i / 40, 0xFF000000 | i * 40503);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(png, "png", bytes);
        Minecraft mc = Minecraft.getInstance();
        UUID uuid = UUID.randomUUID();
        ImageDataStreamer.sendImageData(uuid, mc.player.getUUID(), bytes.toByteArray());
        Boot.tick(3);
        ImageData image = ImageDataManager.getImageData(uuid);

        // A stone wall south of the player, canvases placed on it from the player's side: they face SOUTH.
        Boot.serverPlayer().getInventory().setItem(0, new ItemStack(ModItems.CANVAS, 64));
        for (int x = -2; x <= 2; x++)
            for (int y = -60; y <= -58; y++) {
                BlockPos wall = new BlockPos(x, y, 3);
                level().setBlock(wall, Blocks.STONE.defaultBlockState(), 3);
                mc.gameMode.useItemOn(mc.player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(wall).add(0, 0, -0.5), Direction.NORTH, wall, false));
            }
        assertEquals(Direction.SOUTH, level().getBlockState(new BlockPos(0, -59, 2)).getValue(CanvasBlock.FACING));
        level().setBlock(new BlockPos(1, -58, 2), GraffitiCanvas.CANVAS_BLOCK.defaultBlockState().setValue(CanvasBlock.FACING, Direction.UP), 3);

        ItemStack loader = new ItemStack(ModItems.IMAGE_LOADER);
        loader.set(ModComponents.UUID, uuid);
        Boot.serverPlayer().getInventory().setItem(0, loader);
        Boot.tick();
        assertEquals(new BlockPos(0, -59, 2), ((BlockHitResult) mc.hitResult).getBlockPos(), "looks at a canvas");
        mc.mouseHandler.click(3);
        Boot.tick();
        int painted = 0;
        for (int x = -2; x <= 2; x++) for (int y = -60; y <= -58; y++) painted += canvas(new BlockPos(x, y, 2)).isDrawed() ? 1 : 0;
        assertEquals(2, painted, "two canvases per tick");
        Boot.tick(5);

        // Looking south, the player's right is west: the start canvas holds the image's right end, and the image
        // goes on to the east (the texture's u axis runs west on a SOUTH canvas) and up.
        for (int x = -2; x <= 2; x++)
            for (int y = -60; y <= -58; y++) {
                BlockPos pos = new BlockPos(x, y, 2);
                boolean inImage = x >= 0 && y >= -59 && !pos.equals(new BlockPos(1, -58, 2));
                assertEquals(inImage, canvas(pos).isDrawed(), pos.toString());
                if (inImage) assertTile(image, pos, -x, y + 59, 24, 0);
            }

        CanvasBlockEntity painting = canvas(new BlockPos(2, -58, 2));
        CompoundTag saved = painting.saveWithoutMetadata(level().registryAccess());
        CanvasBlockEntity loaded = new CanvasBlockEntity(painting.getBlockPos(), painting.getBlockState());
        loaded.loadCustomOnly(saved, level().registryAccess());
        assertArrayEquals(painting.getColors(), loaded.getColors());
        assertTrue(loaded.isDrawed());
        assertSame(painting, mc.level.getBlockEntity(painting.getBlockPos()), "the client sees the painted canvas");
    }

    @Test
    void mapsTheImageForEveryFacingAndPartialTiles() {
        int[] colors = new int[20 * 18];
        for (int i = 0; i < colors.length; i++) colors[i] = 0xFF000000 | i;
        UUID uuid = UUID.randomUUID();
        ImageData image = new ImageData(uuid, 20, 18, colors);
        ImageDataManager.setImageData(image);
        ItemStack loader = new ItemStack(ModItems.IMAGE_LOADER);
        loader.set(ModComponents.UUID, uuid);
        Boot.serverPlayer().getInventory().setItem(0, loader);
        Minecraft mc = Minecraft.getInstance();
        int x0 = 100;
        for (float[] view : new float[][]{{45, 30}, {-135, -30}}) // views (-, -, +) and (+, +, -)
            for (Direction facing : Direction.values()) {
                // The directions the texture's columns (u) and rows (v) run in, as CanvasRenderDataManager lays them out.
                Direction u = switch (facing) {
                    case NORTH, UP -> Direction.EAST;
                    case SOUTH, DOWN -> Direction.WEST;
                    case EAST -> Direction.SOUTH;
                    case WEST -> Direction.NORTH;
                };
                Direction v = facing.getAxis().isVertical() ? Direction.SOUTH : Direction.UP;
                BlockPos start = new BlockPos(x0 += 10, -40, 0);
                for (int i = -2; i <= 2; i++)
                    for (int j = -2; j <= 2; j++)
                        level().setBlock(start.relative(u, i).relative(v, j), GraffitiCanvas.CANVAS_BLOCK.defaultBlockState().setValue(CanvasBlock.FACING, facing), 3);
                Boot.serverPlayer().setYRot(view[0]);
                Boot.serverPlayer().setXRot(view[1]);
                Vec3 look = Boot.serverPlayer().getViewVector(1);
                mc.gameMode.useItemOn(mc.player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(start), facing.getOpposite(), start, false));
                Boot.tick(10);
                // The fill walks from the start in the way the player looks along each axis (0 counts as +).
                int walkU = (u.getAxis().choose(look.x, look.y, look.z) >= 0 ? 1 : -1) * u.getAxisDirection().getStep();
                int walkV = v.getAxis().choose(look.x, look.y, look.z) >= 0 ? 1 : -1;
                for (int i = -2; i <= 2; i++)
                    for (int j = -2; j <= 2; j++) {
                        BlockPos pos = start.relative(u, i).relative(v, j);
                        boolean inImage = i * walkU >= 0 && i * walkU <= 1 && j * walkV >= 0 && j * walkV <= 1;
                        assertEquals(inImage, canvas(pos).isDrawed(), facing + " " + pos);
                        if (inImage) assertTile(image, pos, i, j, walkU > 0 ? 0 : 4, walkV > 0 ? 0 : 2);
                    }
            }
    }
}
