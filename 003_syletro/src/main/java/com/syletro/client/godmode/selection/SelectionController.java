/*
 * Turns select-mode mouse input into changes of the shared SelectionState and into world edits on
 * the server. onMouseDown picks a gizmo axis or arc first, then a handle, and otherwise starts a
 * box at the brush's edit hit block. clientTick then stretches the box or moves or resizes it from
 * the box saved at press time, and onMouseUp turns a finished center move or rotation into server
 * edits. Rotation follows a continuous screen angle while dragging and snaps to quarter turns on
 * release, sent as single 90° turns that also turn the selection box. Copy builds a palette
 * clipboard from client blocks, paste sends it in chunks, and export writes a structure file.
 */
package com.syletro.client.godmode.selection;

import com.syletro.GodMode;
import com.syletro.client.godmode.render.BrushState;
import com.syletro.client.godmode.render.GizmoRenderer;
import com.syletro.client.godmode.session.GodModeSession;
import com.syletro.godmode.core.net.GodModePayloads;
import com.syletro.godmode.server.shape.ServerShapeManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Select mode: box selection under the cursor, gizmo handles (resize with a corner, move or rotate
 * the selected blocks), region fill / replace / clear, clipboard copy / paste and the export of
 * the selection as a structure {@code .nbt} shape. Every world edit is sent to the server between
 * stroke markers, so each one is a single undo entry.
 */
public final class SelectionController {
    public static final SelectionController INSTANCE = new SelectionController();

    /**
     * BOX stretches a new selection, AXIS moves or resizes along one axis, and ROTATE follows a
     * gizmo arc.
     */
    private enum Drag { NONE, BOX, AXIS, ROTATE }

    /** Copied blocks: palette of block-state ids and one palette index per voxel, y then z then x. */
    private record Clipboard(int sizeX, int sizeY, int sizeZ, int[] paletteIds, byte[] voxels) {}

    private Drag drag = Drag.NONE;
    private BlockPos boxStart;
    /**
     * 0, 1 and 2 are x, y and z in every offset below; -1 means no axis picked.
     */
    private int dragAxis = -1;
    /**
     * The mouse position and box saved at press time let clientTick rebuild from the start each
     * tick, so rounding never builds up.
     */
    private double startMouseX;
    private double startMouseY;
    private BlockPos startMin;
    private BlockPos startMax;
    /**
     * The active corner or the box center at press time, used as the projection point for move and
     * rotate.
     */
    private Vec3 dragOrigin;
    /** Right-handed angle (radians) about the drag axis, followed while rotating. */
    private double rotateAngle;
    /**
     * Null until copySelection succeeds or after clearClipboard.
     */
    private Clipboard clipboard;

    private SelectionController() {
    }

    public void enterSelectMode() {
        SelectionState.INSTANCE.setSelectMode(true);
        // Dropping any drag means a drag begun before the switch is not continued.
        drag = Drag.NONE;
    }

    public void exitSelectMode() {
        SelectionState.INSTANCE.setSelectMode(false);
        drag = Drag.NONE;
    }

    public void clearClipboard() {
        clipboard = null;
    }

    /** The axis being dragged (0/1/2), or -1. */
    public int highlightAxis() {
        // BOX drags report -1, so only move and rotate highlight an axis.
        return drag == Drag.AXIS || drag == Drag.ROTATE ? dragAxis : -1;
    }

    public boolean isRotating() {
        return drag == Drag.ROTATE;
    }

    public void onMouseDown() {
        SelectionState selection = SelectionState.INSTANCE;
        if (!selection.isSelectMode()) return;
        Minecraft mc = Minecraft.getInstance();
        double mx = mc.mouseHandler.xpos(), my = mc.mouseHandler.ypos();
        if (selection.hasSelection()) {
            GizmoRenderer.CameraContext cam = GizmoRenderer.CameraContext.capture();
            GizmoHandle active = selection.activeHandle();
            // The gizmo mode decides whether move arrows or rotate arcs are tested; a negative
            // result means neither was hit.
            int axis = selection.gizmoMode() == SelectionState.GizmoMode.MOVE
                    ? GizmoRenderer.pickMoveAxis(selection, mx, my, cam)
                    : GizmoRenderer.pickRotateArc(selection, mx, my, cam);
            if (axis >= 0) {
                drag = selection.gizmoMode() == SelectionState.GizmoMode.MOVE ? Drag.AXIS : Drag.ROTATE;
                dragAxis = axis;
                startMouseX = mx;
                startMouseY = my;
                startMin = selection.selectionMin();
                startMax = selection.selectionMax();
                // The origin comes from the handle active at press, before any handle pick below.
                dragOrigin = handleOrigin(selection, active);
                rotateAngle = 0;
                return;
            }
            GizmoHandle handle = GizmoRenderer.pickHandle(selection, mx, my, cam);
            if (handle != null) {
                // Clicking a handle only makes it active; no drag starts.
                selection.setActiveHandle(handle);
                return;
            }
        }
        // The edit frame ignores blocks changed in the current brush stroke; with nothing under
        // the cursor no box starts.
        BlockPos hit = BrushState.INSTANCE.editHitBlockPos();
        if (hit == null) return;
        // Stored as immutable because it is read again on later ticks.
        boxStart = hit.immutable();
        selection.selectBlock(boxStart);
        drag = Drag.BOX;
    }

    public void onMouseUp() {
        // Cleared before any return, so every release ends the drag.
        Drag ended = drag;
        drag = Drag.NONE;
        SelectionState selection = SelectionState.INSTANCE;
        if (!selection.hasSelection() || !selection.isSelectMode()) return;
        // Only a center-handle drag becomes a block move; a corner drag just reshaped the box in
        // clientTick and sends nothing.
        if (ended == Drag.AXIS && selection.activeHandle() == GizmoHandle.CENTER) {
            // Offset from the press-time box, for example 3 when the box ended three blocks
            // further along x.
            int dx = selection.minX() - startMin.getX();
            int dy = selection.minY() - startMin.getY();
            int dz = selection.minZ() - startMin.getZ();
            if (dx != 0 || dy != 0 || dz != 0) {
                sendEdit(GodModePayloads.SelectionEditC2S.move(startMin, startMax, dx, dy, dz));
            }
        } else if (ended == Drag.ROTATE) {
            // Quarter turns, right-handed about the axis: 3 is one turn back, 2 two turns forward.
            int turns = Math.floorMod((int) Math.round(rotateAngle / (Math.PI / 2)), 4);
            if (turns == 0) return;
            // Example: 1.7 rad rounds to 1 quarter turn; -1.6 rad rounds to -1, which floorMod
            // maps to 3 and so sends one turn the other way.
            int count = turns == 3 ? 1 : turns;
            boolean positive = turns != 3;
            // The server turns axes 0 and 1 clockwise by -90° and axis 2 by +90° (right-handed).
            boolean cw = dragAxis == 2 ? positive : !positive;
            // All quarter turns share one stroke, so the whole rotation is one undo entry.
            ClientPlayNetworking.send(new GodModePayloads.StrokeC2S(true));
            for (int i = 0; i < count; i++) {
                // Each call reads the box left by the one before it.
                rotateOnce(selection, cw);
            }
            ClientPlayNetworking.send(new GodModePayloads.StrokeC2S(false));
        }
    }

    /** Sends one 90° turn of the selected blocks and turns the selection box with them. */
    private void rotateOnce(SelectionState selection, boolean cw) {
        BlockPos min = selection.selectionMin(), max = selection.selectionMax();
        GizmoHandle handle = selection.activeHandle();
        BlockPos newMin, newMax, pivot;
        boolean corner = handle != null && handle.isCorner();
        if (corner) {
            // The corner block inside the box stays in place.
            pivot = new BlockPos(handle.cornerX() == 0 ? min.getX() : max.getX() - 1,
                    handle.cornerY() == 0 ? min.getY() : max.getY() - 1,
                    handle.cornerZ() == 0 ? min.getZ() : max.getZ() - 1);
            // max is exclusive, so the last block is max - 1; both ends turn about the pivot and
            // the new exclusive box spans their extremes. Example: box (0,0,0)-(3,1,2), pivot at
            // min, y axis, cw: the last block (2,0,1) goes to (-1,0,2), giving (-1,0,0)-(1,1,3).
            BlockPos a = rotateBlock(min, pivot, dragAxis, cw);
            BlockPos b = rotateBlock(max.offset(-1, -1, -1), pivot, dragAxis, cw);
            newMin = new BlockPos(Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()), Math.min(a.getZ(), b.getZ()));
            newMax = new BlockPos(Math.max(a.getX(), b.getX()) + 1, Math.max(a.getY(), b.getY()) + 1,
                    Math.max(a.getZ(), b.getZ()) + 1);
        } else {
            // The box keeps its center; the two sizes in the turning plane swap.
            int sx = selection.sizeX(), sy = selection.sizeY(), sz = selection.sizeZ();
            // Turning about y swaps the x and z sizes, about x swaps y and z, and about z swaps x
            // and y.
            int nx = dragAxis == 1 ? sz : dragAxis == 2 ? sy : sx;
            int ny = dragAxis == 0 ? sz : dragAxis == 2 ? sx : sy;
            int nz = dragAxis == 0 ? sy : dragAxis == 1 ? sx : sz;
            pivot = min;
            // Example: x size 4 and z size 2 about y give an x offset of 1 and a z offset of -1,
            // so the center stays put; odd differences truncate toward zero and can move it half a
            // block.
            newMin = min.offset((sx - nx) / 2, (sy - ny) / 2, (sz - nz) / 2);
            newMax = newMin.offset(nx, ny, nz);
        }
        ClientPlayNetworking.send(GodModePayloads.SelectionEditC2S.rotate(min, max, newMin, newMax,
                cw ? Rotation.CLOCKWISE_90 : Rotation.COUNTERCLOCKWISE_90, dragAxis, pivot, corner));
        // The new box is stored so the next quarter turn starts from it.
        selection.setSelection(newMin.getX(), newMin.getY(), newMin.getZ(), newMax.getX(), newMax.getY(), newMax.getZ());
    }

    /** The same 90° block turn about a pivot block as the server's. */
    private static BlockPos rotateBlock(BlockPos p, BlockPos pivot, int axis, boolean cw) {
        // Example about axis 2 with cw: offset (1, 0) from the pivot becomes (0, 1).
        int dx = p.getX() - pivot.getX(), dy = p.getY() - pivot.getY(), dz = p.getZ() - pivot.getZ();
        return switch (axis) {
            case 0 -> pivot.offset(dx, cw ? dz : -dz, cw ? -dy : dy);
            case 1 -> pivot.offset(cw ? -dz : dz, dy, cw ? dx : -dx);
            default -> pivot.offset(cw ? -dy : dy, cw ? dx : -dx, dz);
        };
    }

    /** Follows the cursor while rotating: the screen angle about the pivot, right-handed about the axis. */
    public void onRotateMouseMove(double x, double y) {
        if (drag != Drag.ROTATE) return;
        rotateAngle = screenAngle(dragOrigin, dragAxis, startMouseX, startMouseY, x, y,
                GizmoRenderer.CameraContext.capture());
    }

    /**
     * Angle swept by the cursor from (sx, sy) to (x, y) around the projected origin, signed as a
     * right-handed turn about the world axis (top-left mouse coordinates).
     */
    public static double screenAngle(Vec3 origin, int axis, double sx, double sy, double x, double y,
                                     GizmoRenderer.CameraContext cam) {
        // No projection of the origin gives an angle of 0.
        GizmoRenderer.Vec2 o = GizmoRenderer.project(origin, cam);
        if (o == null) return 0;
        // The mouse y is flipped as screenH - y to match o.y, so both angles grow
        // counter-clockwise on screen.
        double a0 = Math.atan2(cam.screenH() - sy - o.y(), sx - o.x());
        double a1 = Math.atan2(cam.screenH() - y - o.y(), x - o.x());
        // Wrapped to -π..π, so a sweep of 3π/2 counts as -π/2 and one drag reaches at most two
        // quarter turns either way.
        double angle = Math.IEEEremainder(a1 - a0, 2 * Math.PI);
        Vec3 toCamera = cam.cameraPos().subtract(origin);
        // The sign of the camera offset along the axis tells whether the axis points toward the
        // viewer.
        double facing = axis == 0 ? toCamera.x : axis == 1 ? toCamera.y : toCamera.z;
        // A turn that looks counter-clockwise is right-handed when the axis points at the camera.
        return facing >= 0 ? angle : -angle;
    }

    public void clientTick() {
        SelectionState selection = SelectionState.INSTANCE;
        // Leaving god mode or select mode, or losing the selection, cancels any drag.
        if (!GodModeSession.get().isActive() || !selection.isSelectMode() || !selection.hasSelection()) {
            drag = Drag.NONE;
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        if (drag == Drag.BOX) {
            BlockPos hit = BrushState.INSTANCE.editHitBlockPos();
            // With no hit this tick the box keeps its last shape.
            if (hit != null) selection.selectBox(boxStart, hit);
        } else if (drag == Drag.AXIS) {
            GizmoRenderer.CameraContext cam = GizmoRenderer.CameraContext.capture();
            // NaN means no block count could be worked out this tick; the box stays as it was.
            double blocks = GizmoRenderer.axisDragBlocks(dragOrigin, dragAxis,
                    mc.mouseHandler.xpos() - startMouseX, mc.mouseHandler.ypos() - startMouseY, cam);
            if (Double.isNaN(blocks)) return;
            // Example: 2.6 blocks of drag rounds to 3 steps along the drag axis.
            int steps = (int) Math.round(blocks);
            int dx = dragAxis == 0 ? steps : 0, dy = dragAxis == 1 ? steps : 0, dz = dragAxis == 2 ? steps : 0;
            // Resetting to the press-time box before applying the full step count keeps each tick
            // independent of the last.
            selection.setSelection(startMin.getX(), startMin.getY(), startMin.getZ(),
                    startMax.getX(), startMax.getY(), startMax.getZ());
            GizmoHandle handle = selection.activeHandle();
            if (handle != null && handle.isCorner()) {
                Vec3 c = handle.cornerPos(selection);
                selection.moveCorner(handle, new BlockPos((int) c.x + dx, (int) c.y + dy, (int) c.z + dz));
            } else {
                selection.translate(dx, dy, dz);
            }
        }
    }

    /** Rotate guide: the start direction and the current direction in the turning plane. */
    public static void addRotateGuide(SelectionState selection, GizmoRenderer.PartList parts, Minecraft mc) {
        SelectionController c = INSTANCE;
        if (c.drag != Drag.ROTATE || c.dragOrigin == null) return;
        // Guide length is the world length that spans 60 pixels at the origin.
        double r = GizmoRenderer.worldLenForPixels(c.dragOrigin, 60, GizmoRenderer.CameraContext.capture());
        // u × v is the axis, the same planes as the gizmo arcs.
        Vec3 u = c.dragAxis == 0 ? new Vec3(0, 1, 0) : c.dragAxis == 1 ? new Vec3(0, 0, 1) : new Vec3(1, 0, 0);
        Vec3 v = c.dragAxis == 0 ? new Vec3(0, 0, 1) : c.dragAxis == 1 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        parts.addLine(c.dragOrigin, c.dragOrigin.add(u.scale(r)), GizmoRenderer.ROTATE_GUIDE);
        // cos·u + sin·v turns the start direction by rotateAngle, so at angle 0 both guide lines
        // coincide.
        Vec3 now = u.scale(Math.cos(c.rotateAngle)).add(v.scale(Math.sin(c.rotateAngle)));
        parts.addLine(c.dragOrigin, c.dragOrigin.add(now.scale(r)), GizmoRenderer.ROTATE_GUIDE);
    }

    private static Vec3 handleOrigin(SelectionState selection, GizmoHandle handle) {
        return handle != null && handle.isCorner() ? handle.cornerPos(selection)
                : new Vec3(selection.centerX(), selection.centerY(), selection.centerZ());
    }

    public void fillSelection(BlockState state) {
        regionEdit(GodModePayloads.SelectionEditC2S.Op.FILL, state);
    }

    public void replaceSelection(BlockState state) {
        regionEdit(GodModePayloads.SelectionEditC2S.Op.REPLACE, state);
    }

    public void clearSelectionBlocks() {
        // CLEAR carries no block state.
        regionEdit(GodModePayloads.SelectionEditC2S.Op.CLEAR, null);
    }

    private void regionEdit(GodModePayloads.SelectionEditC2S.Op op, BlockState state) {
        SelectionState selection = SelectionState.INSTANCE;
        if (!selection.hasSelection()) return;
        sendEdit(GodModePayloads.SelectionEditC2S.region(op, selection.selectionMin(), selection.selectionMax(), state));
    }

    /** One edit between stroke markers, so the server keeps it as one undo entry. */
    private static void sendEdit(GodModePayloads.SelectionEditC2S edit) {
        // The start and end markers bracket the edit so the server keeps it as one undo entry.
        ClientPlayNetworking.send(new GodModePayloads.StrokeC2S(true));
        ClientPlayNetworking.send(edit);
        ClientPlayNetworking.send(new GodModePayloads.StrokeC2S(false));
    }

    public void copySelection() {
        SelectionState selection = SelectionState.INSTANCE;
        Minecraft mc = Minecraft.getInstance();
        if (!selection.hasSelection() || mc.level == null) return;
        int sx = selection.sizeX(), sy = selection.sizeY(), sz = selection.sizeZ();
        // Multiplied as long, so a huge box cannot overflow int before the limit check.
        long volume = (long) sx * sy * sz;
        if (volume > GodModePayloads.SelectionClipboardC2S.MAX_VOLUME) {
            GodMode.LOGGER.warn("Selection too large to copy: {} blocks", volume);
            return;
        }
        Map<BlockState, Integer> index = new HashMap<>();
        List<Integer> palette = new ArrayList<>();
        byte[] voxels = new byte[(int) volume];
        int i = 0;
        for (int y = 0; y < sy; y++) {
            for (int z = 0; z < sz; z++) {
                // i runs x fastest, then z, then y, so voxel (x, y, z) sits at (y*sizeZ + z)*sizeX
                // + x.
                for (int x = 0; x < sx; x++, i++) {
                    BlockState state = mc.level.getBlockState(selection.selectionMin().offset(x, y, z));
                    Integer p = index.get(state);
                    if (p == null) {
                        // One byte per voxel holds at most 256 palette entries.
                        if (palette.size() == 256) {
                            GodMode.LOGGER.warn("Selection has more than 256 block states; not copied");
                            // Returning here leaves any earlier clipboard in place.
                            return;
                        }
                        p = palette.size();
                        index.put(state, p);
                        // index maps each state to its palette slot, while palette keeps the
                        // registry id for that slot.
                        palette.add(Block.BLOCK_STATE_REGISTRY.getId(state));
                    }
                    // The cast keeps the low eight bits, so palette index 200 is stored as -56.
                    voxels[i] = (byte) (int) p;
                }
            }
        }
        clipboard = new Clipboard(sx, sy, sz, palette.stream().mapToInt(Integer::intValue).toArray(), voxels);
    }

    /** Sends the clipboard in chunks to the selection's min corner and selects the pasted box. */
    public void pasteSelection() {
        SelectionState selection = SelectionState.INSTANCE;
        Clipboard clip = clipboard;
        if (clip == null || !selection.hasSelection()) return;
        // Pasting targets the current selection's min corner, not where the blocks were copied
        // from.
        BlockPos dest = selection.selectionMin();
        int chunk = GodModePayloads.SelectionClipboardC2S.MAX_CHUNK_BYTES;
        ClientPlayNetworking.send(new GodModePayloads.StrokeC2S(true));
        // Each chunk repeats the size and palette along with its start offset in the voxel array.
        for (int off = 0; off < clip.voxels().length; off += chunk) {
            ClientPlayNetworking.send(new GodModePayloads.SelectionClipboardC2S(dest, clip.sizeX(), clip.sizeY(),
                    clip.sizeZ(), clip.paletteIds(), off,
                    Arrays.copyOfRange(clip.voxels(), off, Math.min(off + chunk, clip.voxels().length))));
        }
        // All chunks share one stroke, so the paste is one undo entry.
        ClientPlayNetworking.send(new GodModePayloads.StrokeC2S(false));
        // The selection becomes the pasted box, with an exclusive max as elsewhere.
        selection.setSelection(dest.getX(), dest.getY(), dest.getZ(),
                dest.getX() + clip.sizeX(), dest.getY() + clip.sizeY(), dest.getZ() + clip.sizeZ());
    }

    /**
     * Asks for a name and writes the selected blocks as a structure file
     * {@code <gameDir>/godmode/shapes/<name>.nbt} (size, palette, blocks), the layout the shape
     * library reads. Cancel or an invalid name writes nothing.
     */
    public void exportSelectionAsShape() {
        SelectionState selection = SelectionState.INSTANCE;
        Minecraft mc = Minecraft.getInstance();
        if (!selection.hasSelection() || mc.level == null) return;
        String name = JOptionPane.showInputDialog(Component.translatable("god-mode.ui.selection.export").getString());
        if (!ServerShapeManager.isValidName(name)) return;
        Path file = ServerShapeManager.shapesDir().resolve(name + ".nbt");
        CompoundTag root = new CompoundTag();
        root.put("size", intList(selection.sizeX(), selection.sizeY(), selection.sizeZ()));
        ListTag palette = new ListTag();
        ListTag blocks = new ListTag();
        Map<BlockState, Integer> index = new HashMap<>();
        for (int y = 0; y < selection.sizeY(); y++) {
            for (int z = 0; z < selection.sizeZ(); z++) {
                for (int x = 0; x < selection.sizeX(); x++) {
                    BlockState state = mc.level.getBlockState(selection.selectionMin().offset(x, y, z));
                    // A new state is appended on first sight, so its index is always its palette
                    // position.
                    int p = index.computeIfAbsent(state, s -> {
                        palette.add(NbtUtils.writeBlockState(s));
                        return palette.size() - 1;
                    });
                    // Every voxel gets an entry, air included.
                    CompoundTag block = new CompoundTag();
                    block.put("pos", intList(x, y, z));
                    block.putInt("state", p);
                    blocks.add(block);
                }
            }
        }
        root.put("palette", palette);
        root.put("blocks", blocks);
        try {
            Files.createDirectories(file.getParent());
            NbtIo.writeCompressed(root, file);
            // Refresh the shape list so the new shape can be picked at once.
            ClientPlayNetworking.send(new GodModePayloads.ShapeListC2S());
        } catch (IOException e) {
            // On failure the error is logged and the shape list is not refreshed.
            GodMode.LOGGER.error("Failed to export shape {}", file, e);
        }
    }

    private static ListTag intList(int... values) {
        ListTag list = new ListTag();
        for (int v : values) list.add(IntTag.valueOf(v));
        return list;
    }
}
