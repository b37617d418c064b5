// Stand-in for Minecraft's Direction (not the real class): the six block faces, only the members called.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int stepX, stepY, stepZ;

    Direction(int stepX, int stepY, int stepZ) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    public int getStepX() { return stepX; }
    public int getStepY() { return stepY; }
    public int getStepZ() { return stepZ; }
    public String getName() { return name().toLowerCase(Locale.ROOT); }
    public String getSerializedName() { return getName(); }
    public String toString() { return getName(); }

    public Axis getAxis() { return stepX != 0 ? Axis.X : stepY != 0 ? Axis.Y : Axis.Z; }
    public AxisDirection getAxisDirection() { return stepX + stepY + stepZ > 0 ? AxisDirection.POSITIVE : AxisDirection.NEGATIVE; }

    public Direction getOpposite() { return switch (this) { case DOWN -> UP; case UP -> DOWN; case NORTH -> SOUTH; case SOUTH -> NORTH; case WEST -> EAST; case EAST -> WEST; }; }

    public Direction getClockWise() { return switch (this) { case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH; default -> throw new IllegalStateException("No clockwise of " + this); }; }

    /**
     * Negative values wrap with floorMod here, so -1 gives EAST, whereas Minecraft takes the
     * absolute remainder and -1 gives WEST; fromYRot gives the same face either way.
     */
    public static Direction from2DDataValue(int value) { return switch (Math.floorMod(value, 4)) { case 0 -> SOUTH; case 1 -> WEST; case 2 -> NORTH; default -> EAST; }; }

    public static Direction fromYRot(double yRot) { return from2DDataValue((int) Math.floor(yRot / 90.0 + 0.5)); }

    /** The face whose unit vector points most along (x, y, z). */
    public static Direction getApproximateNearest(double x, double y, double z) {
        Direction best = NORTH;
        // Starting from the lowest double lets any face win, so a zero vector gives DOWN here,
        // while Minecraft starts from the smallest positive float and returns NORTH for it.
        double bestDot = -Double.MAX_VALUE;
        for (Direction d : values()) {
            double dot = x * d.stepX + y * d.stepY + z * d.stepZ;
            if (dot > bestDot) { bestDot = dot; best = d; }
        }
        return best;
    }

    public enum Axis implements StringRepresentable {
        X, Y, Z;

        public boolean isVertical() { return this == Y; }
        public double choose(double x, double y, double z) { return this == X ? x : this == Y ? y : z; }
        public String getName() { return name().toLowerCase(Locale.ROOT); }
        public String getSerializedName() { return getName(); }
        public String toString() { return getName(); }
    }

    public enum AxisDirection {
        POSITIVE(1), NEGATIVE(-1);

        private final int step;

        AxisDirection(int step) { this.step = step; }

        public int getStep() { return step; }
    }

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST);

        private final List<Direction> faces;

        Plane(Direction... faces) { this.faces = List.of(faces); }

        public Iterator<Direction> iterator() { return faces.iterator(); }
    }
}
