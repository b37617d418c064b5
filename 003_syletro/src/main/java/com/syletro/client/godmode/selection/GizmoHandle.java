package com.syletro.client.godmode.selection;

import net.minecraft.world.phys.Vec3;

/**
 * Handle identities for the selection gizmo — the center move dot plus the 8 corners.
 *
 * <p>Corners are BIT-ENCODED against the selection box: {@code corner(gx,gy,gz)} has
 * axis bit = 1 meaning "the max face on that axis" (e.g. {@code CORNER_111} is the fully-+ corner,
 * diagonally opposite {@code CORNER_000}).
 */
public enum GizmoHandle {
    CENTER,
    CORNER_000, CORNER_100, CORNER_010, CORNER_110,
    CORNER_001, CORNER_101, CORNER_011, CORNER_111;

    /**
     * Every constant except CENTER counts as a corner.
     */
    public boolean isCorner() { return this != CENTER; }
    /**
     * Axis bits come from the ordinal after CENTER, so reordering the constants changes the corner
     * each one reports.
     */
    public int cornerX() { return (ordinal() - 1) & 1; }
    public int cornerY() { return ((ordinal() - 1) >> 1) & 1; }
    public int cornerZ() { return ((ordinal() - 1) >> 2) & 1; }

    /** World position of this corner for the given selection box. */
    public Vec3 cornerPos(SelectionState selection) {
        // Bit 1 adds the full size, landing on the exclusive max face.
        return new Vec3(
                selection.minX() + cornerX() * selection.sizeX(),
                selection.minY() + cornerY() * selection.sizeY(),
                selection.minZ() + cornerZ() * selection.sizeZ());
    }
}
