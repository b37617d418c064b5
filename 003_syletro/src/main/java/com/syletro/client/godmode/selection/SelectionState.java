/*
 * Holds the client's single box selection as integer corners, the minimum inclusive and the
 * maximum exclusive, along with select mode, gizmo mode and the handle being dragged. selectBlock
 * and selectBox create a box. moveCorner, translate and setSelection only change an existing box
 * and return when there is none, and clearSelection removes it. The size, centre and min getters
 * read the corners without a null check, so callers need hasSelection first. A new box, clearing,
 * or leaving select mode drops the active handle.
 */
package com.syletro.client.godmode.selection;

import net.minecraft.core.BlockPos;

/**
 * Client-side selection state: the selection box ({@code selectionMin} inclusive,
 * {@code selectionMax} exclusive), the select mode, the gizmo mode and the active gizmo handle.
 */
public final class SelectionState {
    /**
     * Only this instance exists, because the constructor is private.
     */
    public static final SelectionState INSTANCE = new SelectionState();

    /** Gizmo mode used for the selection. */
    public enum GizmoMode {
        MOVE,
        ROTATE;

        public String labelKey() {
            // Any mode other than MOVE gets the rotate label.
            return this == MOVE ? "god-mode.ui.selection.gizmo.move"
                    : "god-mode.ui.selection.gizmo.rotate";
        }
    }

    private SelectionState() {
    }

    /**
     * The two corner fields are set and cleared together, so hasSelection checking only the
     * minimum is enough.
     */
    private boolean selectMode;
    private BlockPos selectionMin;
    private BlockPos selectionMax;
    private GizmoMode gizmoMode = GizmoMode.MOVE;
    private GizmoHandle activeHandle;

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        // Leaving select mode drops the handle so a drag cannot carry on afterwards; entering
        // keeps whatever handle was set.
        if (!selectMode) {
            activeHandle = null;
        }
    }

    public GizmoMode gizmoMode() {
        return this.gizmoMode;
    }

    public void setGizmoMode(GizmoMode mode) {
        this.gizmoMode = mode;
    }

    public boolean hasSelection() {
        return selectionMin != null;
    }

    public BlockPos selectionMin() {
        return selectionMin;
    }

    public BlockPos selectionMax() {
        return selectionMax;
    }

    /**
     * Because the maximum is exclusive, a single selected block gives size 1, and
     * GizmoHandle.cornerPos multiplies by these sizes to reach the far faces.
     */
    public int sizeX() {
        return selectionMax.getX() - selectionMin.getX();
    }

    public int sizeY() {
        return selectionMax.getY() - selectionMin.getY();
    }

    public int sizeZ() {
        return selectionMax.getZ() - selectionMin.getZ();
    }

    /**
     * Averages the inclusive minimum and exclusive maximum, so one block at x=5 gives (5+6)/2 =
     * 5.5, the middle of that block.
     */
    public double centerX() {
        return (selectionMin.getX() + selectionMax.getX()) / 2.0;
    }

    public double centerY() {
        return (selectionMin.getY() + selectionMax.getY()) / 2.0;
    }

    public double centerZ() {
        return (selectionMin.getZ() + selectionMax.getZ()) / 2.0;
    }

    public int minX() {
        return selectionMin.getX();
    }

    public int minY() {
        return selectionMin.getY();
    }

    public int minZ() {
        return selectionMin.getZ();
    }

    public void clearSelection() {
        this.selectionMin = null;
        this.selectionMax = null;
        this.activeHandle = null;
    }

    /** Selects the single block at {@code pos}; the max corner is exclusive ({@code pos + 1}). */
    public void selectBlock(BlockPos pos) {
        this.selectionMin = new BlockPos(pos.getX(), pos.getY(), pos.getZ());
        this.selectionMax = new BlockPos(pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1);
        this.activeHandle = null;
    }

    /**
     * The argument order does not matter. For example, a=(3,0,7) and b=(1,2,7) give minimum
     * (1,0,7) and exclusive maximum (4,3,8).
     */
    public void selectBox(BlockPos a, BlockPos b) {
        int minX = Math.min(a.getX(), b.getX());
        int minY = Math.min(a.getY(), b.getY());
        int minZ = Math.min(a.getZ(), b.getZ());
        this.selectionMin = new BlockPos(minX, minY, minZ);
        this.selectionMax = new BlockPos(
                Math.max(a.getX(), b.getX()) + 1,
                Math.max(a.getY(), b.getY()) + 1,
                Math.max(a.getZ(), b.getZ()) + 1);
        this.activeHandle = null;
    }

    /**
     * Moves one corner to {@code newPos}: that corner's axes take the proposed coordinate, the
     * opposite corner's axes stay pinned, and each axis is clamped so the box stays at least
     * one block wide.
     */
    public void moveCorner(GizmoHandle handle, BlockPos newPos) {
        // The centre handle has no corner bits, so it cannot resize the box.
        if (!handle.isCorner() || selectionMin == null) {
            return;
        }
        int nx = newPos.getX();
        int ny = newPos.getY();
        int nz = newPos.getZ();
        int minX = selectionMin.getX();
        int minY = selectionMin.getY();
        int minZ = selectionMin.getZ();
        int maxX = selectionMax.getX();
        int maxY = selectionMax.getY();
        int maxZ = selectionMax.getZ();

        // Clamping stops the box from shrinking below one block or flipping inside out. With x
        // from 2 to 6, dragging a min-x corner to 9 gives min(9, 5) = 5, and dragging a max-x
        // corner to 1 gives max(1, 3) = 3.
        if (handle.cornerX() == 0) {
            minX = Math.min(nx, maxX - 1);
        } else {
            maxX = Math.max(nx, minX + 1);
        }
        if (handle.cornerY() == 0) {
            minY = Math.min(ny, maxY - 1);
        } else {
            maxY = Math.max(ny, minY + 1);
        }
        if (handle.cornerZ() == 0) {
            minZ = Math.min(nz, maxZ - 1);
        } else {
            maxZ = Math.max(nz, minZ + 1);
        }
        // The active handle is kept, because the clamping means the dragged corner never crosses
        // to the other side.
        this.selectionMin = new BlockPos(minX, minY, minZ);
        this.selectionMax = new BlockPos(maxX, maxY, maxZ);
    }

    /** Translates the whole selection by the given block delta; does nothing without a selection. */
    public void translate(int dx, int dy, int dz) {
        if (selectionMin == null) {
            return;
        }
        selectionMin = new BlockPos(
                selectionMin.getX() + dx, selectionMin.getY() + dy, selectionMin.getZ() + dz);
        selectionMax = new BlockPos(
                selectionMax.getX() + dx, selectionMax.getY() + dy, selectionMax.getZ() + dz);
    }

    /**
     * Stores the given values as they are, with no swapping or clamping, and only when a selection
     * already exists.
     */
    public void setSelection(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        if (selectionMin == null) {
            return;
        }
        selectionMin = new BlockPos(minX, minY, minZ);
        selectionMax = new BlockPos(maxX, maxY, maxZ);
    }

    /** The active gizmo handle, or null. */
    public GizmoHandle activeHandle() {
        return activeHandle;
    }

    public void setActiveHandle(GizmoHandle handle) {
        this.activeHandle = handle;
    }
}
