/*
 * Spreads a loaded image across a flat wall of adjacent canvas blocks that share the start block's
 * facing, giving each block its own 16×16 slice. A FillData captures the image, the start block
 * and the stepping axes, which are chosen from the canvas facing and the view vector. fillCanvas
 * queues the job, and the server end-of-tick handler advances each queued job by at most
 * MAX_FILL_TICK painted blocks per tick. A job is dropped once its open list empties, or at once
 * if its dimension or image is missing. The walk is breadth-first and only steps along the
 * positive width and height axes from the start, so the start block holds the image corner the
 * view direction picks.
 */
package com.syletro.graffiticanvas.Canvas;

import com.syletro.graffiticanvas.Block.CanvasBlock;
import com.syletro.graffiticanvas.BlockEntity.CanvasBlockEntity;
import com.syletro.graffiticanvas.ImageData.ImageData;
import com.syletro.graffiticanvas.ImageData.ImageDataManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector2i;

public class CanvasFiller {

    /**
     * State for one fill job. openList and closeList outlive a tick, so a job resumes where the
     * previous tick stopped.
     */
    public static class FillData {
        public final UUID uuid;
        public final ResourceKey<Level> dimension;
        public final BlockPos startPos;
        public final ImageData imageData;
        public BlockPos wDirection;
        public BlockPos hDirection;
        public final Vector2i startUV;
        public final Vector2i directionUV;
        public final Direction direction;
        public List<BlockPos> openList;
        public HashSet<BlockPos> closeList;
        public FillData(
                UUID uuid,
                Level level,
                BlockPos startPos,
                CanvasBlockEntity startBlockEntity,
                Vec3 view
        ) {
            this.uuid = uuid;
            this.dimension = level.dimension();
            this.startPos = startPos;
            // May be null. startUV then falls back to 0, and fillTick ends the job on its first
            // run.
            this.imageData = ImageDataManager.getImageData(uuid);
            this.wDirection = new BlockPos(1, 0, 0);
            this.hDirection = new BlockPos(0, 1, 0);
            // Each view component becomes -1, 0 or 1.
            BlockPos viewDirection = new BlockPos(
                    (int) Math.signum(view.x),
                    (int) Math.signum(view.y),
                    (int) Math.signum(view.z)
            );
            // A zero becomes 1 so every axis has a step direction. For example, view (0.3, -0.8,
            // 0) gives (1, -1, 0) and then (1, -1, 1).
            viewDirection = new BlockPos(
                    viewDirection.getX() == 0 ? 1 : viewDirection.getX(),
                    viewDirection.getY() == 0 ? 1 : viewDirection.getY(),
                    viewDirection.getZ() == 0 ? 1 : viewDirection.getZ()
            );
            this.startUV = new Vector2i(0, 0);
            this.directionUV = new Vector2i(1, 1);
            this.direction = startBlockEntity.getBlockState().getValue(CanvasBlock.FACING);
            // wDirection is the sideways step along the wall, and hDirection is the vertical step,
            // or the z step for UP and DOWN. directionUV holds the signs that say whether image
            // columns and rows grow or shrink as the walk advances. WEST, SOUTH and DOWN negate
            // the horizontal sign relative to the step. For example, NORTH with view x = -1 steps
            // (-1, 0, 0) and reads columns downward.
            switch (this.direction) {
                case WEST -> {
                    this.wDirection = new BlockPos(0, 0, viewDirection.getZ());
                    this.hDirection = new BlockPos(0, viewDirection.getY(), 0);
                    this.directionUV.x = -viewDirection.getZ();
                    this.directionUV.y = viewDirection.getY();
                }
                case EAST -> {
                    this.wDirection = new BlockPos(0, 0, viewDirection.getZ());
                    this.hDirection = new BlockPos(0, viewDirection.getY(), 0);
                    this.directionUV.x = viewDirection.getZ();
                    this.directionUV.y = viewDirection.getY();
                }
                case NORTH -> {
                    this.wDirection = new BlockPos(viewDirection.getX(), 0, 0);
                    this.hDirection = new BlockPos(0, viewDirection.getY(), 0);
                    this.directionUV.x = viewDirection.getX();
                    this.directionUV.y = viewDirection.getY();
                }
                case SOUTH -> {
                    this.wDirection = new BlockPos(viewDirection.getX(), 0, 0);
                    this.hDirection = new BlockPos(0, viewDirection.getY(), 0);
                    this.directionUV.x = -viewDirection.getX();
                    this.directionUV.y = viewDirection.getY();
                }
                case UP -> {
                    this.wDirection = new BlockPos(viewDirection.getX(), 0, 0);
                    this.hDirection = new BlockPos(0, 0, viewDirection.getZ());
                    this.directionUV.x = viewDirection.getX();
                    this.directionUV.y = viewDirection.getZ();
                }
                case DOWN -> {
                    this.wDirection = new BlockPos(viewDirection.getX(), 0, 0);
                    this.hDirection = new BlockPos(0, 0, viewDirection.getZ());
                    this.directionUV.x = -viewDirection.getX();
                    this.directionUV.y = viewDirection.getZ();
                }
            }
            // With a negative sign, the walk starts at the last 16-wide column and works toward 0.
            // For example, width 48 gives startUV.x = 32, then 16 and 0 for the next two blocks.
            // Images 16 wide or less start at 0.
            this.startUV.x = this.directionUV.x > 0 ? 0 : Math.max(imageData == null ? 0 : imageData.width - 16, 0);
            this.startUV.y = this.directionUV.y > 0 ? 0 : Math.max(0, imageData == null ? 0 : imageData.height - 16);
            openList = new ArrayList<>();
            // The walk begins at the start block, and no position is closed yet.
            openList.add(startPos);
            closeList = new HashSet<>();
        }
    }

    /**
     * Jobs queued from any caller, shared by the single tick handler.
     */
    static List<FillData> fillDatas = new ArrayList<>();
    /**
     * Only painted blocks count toward this limit; skipped positions are free.
     */
    static final int MAX_FILL_TICK = 2;
    public static void initialize() {
        ServerTickEvents.END_SERVER_TICK.register(
                server -> {
                    if (fillDatas.isEmpty()) return;
                    // Iterating backward lets remove(i) drop a finished job without shifting
                    // entries still to be visited.
                    for (int i=fillDatas.size() - 1;i>=0;i--) {
                        if (fillTick(fillDatas.get(i), server, MAX_FILL_TICK)) {
                            fillDatas.remove(i);
                        }
                    }
                }
        );
    }

    public static void fillCanvas(FillData fillData) {
        fillDatas.add(fillData);
    }

    /**
     * Returns true when the job is finished and should be removed from the queue.
     */
    private static boolean fillTick(FillData fillData, MinecraftServer server, int maxFill) {
        int counter = 0;
        ServerLevel level = server.getLevel(fillData.dimension);
        // Called every tick the job is processed, even when the level or image is missing.
        ImageDataManager.updateTimer(fillData.uuid);
        if (level == null || fillData.imageData == null) return true;
        while (!fillData.openList.isEmpty() && counter < maxFill) {
            BlockPos blockPos = fillData.openList.removeFirst();
            // A position can be queued twice, because enqueueing only checks closeList, so repeats
            // are dropped here.
            if (fillData.closeList.contains(blockPos)) continue;
            fillData.closeList.add(blockPos);
            BlockPos relPos = blockPos.subtract(fillData.startPos);
            // The offset is the step count along each axis times 16 image pixels. For example, two
            // steps along w gives wOffset 32. For width 40, offsets 0, 16 and 32 are painted and
            // 48 stops.
            int wOffset = Math.abs(dot(relPos, fillData.wDirection)) * 16;
            if (wOffset >= fillData.imageData.width) continue;
            int hOffset = Math.abs(dot(relPos, fillData.hDirection)) * 16;
            if (hOffset >= fillData.imageData.height) continue;
            BlockEntity blockEntity = level.getBlockEntity(blockPos);
            // Blocks that are not canvases, or that face another way, are closed without
            // expanding. This keeps the walk on the connected wall.
            if (!(blockEntity instanceof CanvasBlockEntity canvasBlockEntity)) continue;
            if (canvasBlockEntity.getBlockState().getValue(CanvasBlock.FACING) != fillData.direction)
                continue;
            // Only the positive step neighbours are queued, so blocks behind the start are never
            // reached.
            BlockPos wPos = add(blockPos, fillData.wDirection);
            if (!fillData.closeList.contains(wPos)) fillData.openList.add(wPos);
            BlockPos hPos = add(blockPos, fillData.hDirection);
            if (!fillData.closeList.contains(hPos)) fillData.openList.add(hPos);
            // The tile's top-left image coordinate is the start corner moved by the signed offset.
            // For example, startUV.x 32 with sign -1 and wOffset 16 gives minU 16.
            int minU = fillData.startUV.x + fillData.directionUV.x * wOffset;
            int minV = fillData.startUV.y + fillData.directionUV.y * hOffset;
            int maxU = minU + 16;
            int maxV = minV + 16;
            // Cells outside the image stay -1 (0xffffffff), which matches a fresh canvas.
            int[] colors = new int[256];
            Arrays.fill(colors, -1);
            // Rows and columns are clipped to the image. Negative ones are skipped, and anything
            // past the end stops that loop.
            for (int v = minV; v < maxV; v++) {
                if (v < 0) continue;
                if (v >= fillData.imageData.height) break;
                for (int u = minU; u < maxU; u++) {
                    if (u < 0) continue;
                    if (u >= fillData.imageData.width) break;
                    // Image pixels are row-major with width entries per row. The target index is
                    // relative to the tile's corner.
                    int index = v * fillData.imageData.width + u;
                    colors[(v - minV) * 16 + (u - minU)] = fillData.imageData.colors[index];
                }
            }
            // setColors marks the block for saving and sends a client update for each painted
            // block.
            canvasBlockEntity.setColors(colors);
            counter++;
        }
        // The job is finished only when no positions are left to visit.
        return fillData.openList.isEmpty();
    }

    /**
     * Runs the same walk as fillTick to completion in one call, with locally computed axes and
     * lists. It returns at once when no image is loaded. It has no per-call limit and does not
     * skip positions that are already closed when they are dequeued.
     */
    private void fill(UUID uuid, Level level, BlockPos startPos, CanvasBlockEntity startBlockEntity, Vec3 view) {
        ImageData imageData = ImageDataManager.getImageData(uuid);
        if (imageData == null) return;
        BlockPos wDirection = new BlockPos(1, 0, 0);
        BlockPos hDirection = new BlockPos(0, 1, 0);
        BlockPos viewDirection = new BlockPos(
                (int) Math.signum(view.x),
                (int) Math.signum(view.y),
                (int) Math.signum(view.z)
        );
        viewDirection = new BlockPos(
                viewDirection.getX() == 0 ? 1 : viewDirection.getX(),
                viewDirection.getY() == 0 ? 1 : viewDirection.getY(),
                viewDirection.getZ() == 0 ? 1 : viewDirection.getZ()
        );
        Vector2i startUV = new Vector2i(0, 0);
        Vector2i directionUV = new Vector2i(1, 1);
        Direction direction = startBlockEntity.getBlockState().getValue(CanvasBlock.FACING);
        switch (direction) {
            case WEST -> {
                wDirection = new BlockPos(0, 0, viewDirection.getZ());
                hDirection = new BlockPos(0, viewDirection.getY(), 0);
                directionUV.x = -viewDirection.getZ();
                directionUV.y = viewDirection.getY();
            }
            case EAST -> {
                wDirection = new BlockPos(0, 0, viewDirection.getZ());
                hDirection = new BlockPos(0, viewDirection.getY(), 0);
                directionUV.x = viewDirection.getZ();
                directionUV.y = viewDirection.getY();
            }
            case NORTH -> {
                wDirection = new BlockPos(viewDirection.getX(), 0, 0);
                hDirection = new BlockPos(0, viewDirection.getY(), 0);
                directionUV.x = viewDirection.getX();
                directionUV.y = viewDirection.getY();
            }
            case SOUTH -> {
                wDirection = new BlockPos(viewDirection.getX(), 0, 0);
                hDirection = new BlockPos(0, viewDirection.getY(), 0);
                directionUV.x = -viewDirection.getX();
                directionUV.y = viewDirection.getY();
            }
            case UP -> {
                wDirection = new BlockPos(viewDirection.getX(), 0, 0);
                hDirection = new BlockPos(0, 0, viewDirection.getZ());
                directionUV.x = viewDirection.getX();
                directionUV.y = viewDirection.getZ();
            }
            case DOWN -> {
                wDirection = new BlockPos(viewDirection.getX(), 0, 0);
                hDirection = new BlockPos(0, 0, viewDirection.getZ());
                directionUV.x = -viewDirection.getX();
                directionUV.y = viewDirection.getZ();
            }
        }
        startUV.x = directionUV.x > 0 ? 0 : Math.max(imageData.width - 16, 0);
        startUV.y = directionUV.y > 0 ? 0 : Math.max(0, imageData.height - 16);
        List<BlockPos> openList = new ArrayList<>();
        HashSet<BlockPos> closeList = new HashSet<>();
        openList.add(startPos);
        while (!openList.isEmpty()) {
            BlockPos blockPos = openList.remove(0);
            closeList.add(blockPos);
            BlockPos relPos = blockPos.subtract(startPos);
            int wOffset = Math.abs(dot(relPos, wDirection)) * 16;
            if (wOffset >= imageData.width) continue;
            int hOffset = Math.abs(dot(relPos, hDirection)) * 16;
            if (hOffset >= imageData.height) continue;
            BlockEntity blockEntity = level.getBlockEntity(blockPos);
            if (!(blockEntity instanceof CanvasBlockEntity canvasBlockEntity)) continue;
            if (canvasBlockEntity.getBlockState().getValue(CanvasBlock.FACING) != direction)
                continue;
            BlockPos wPos = add(blockPos, wDirection);
            if (!closeList.contains(wPos)) openList.add(wPos);
            BlockPos hPos = add(blockPos, hDirection);
            if (!closeList.contains(hPos)) openList.add(hPos);
            int minU = startUV.x + directionUV.x * wOffset;
            int minV = startUV.y + directionUV.y * hOffset;
            int maxU = minU + 16;
            int maxV = minV + 16;
            int[] colors = new int[256];
            Arrays.fill(colors, -1);
            for (int v = minV; v < maxV; v++) {
                if (v < 0) continue;
                if (v >= imageData.height) break;
                for (int u = minU; u < maxU; u++) {
                    if (u < 0) continue;
                    if (u >= imageData.width) break;
                    int index = v * imageData.width + u;
                    colors[(v - minV) * 16 + (u - minU)] = imageData.colors[index];
                }
            }
            canvasBlockEntity.setColors(colors);
        }
    }

    /**
     * Integer dot product. With a unit axis it gives the signed step count along that axis.
     */
    static int dot(BlockPos pos1, BlockPos pos2) {
        return pos1.getX() * pos2.getX() + pos1.getY() * pos2.getY() + pos1.getZ() * pos2.getZ();
    }
    /**
     * Component-wise sum, used to step a position by one axis vector.
     */
    static BlockPos add(BlockPos pos1, BlockPos pos2) {
        return new BlockPos(pos1.getX() + pos2.getX(), pos1.getY() + pos2.getY(), pos1.getZ() + pos2.getZ());
    }
}
