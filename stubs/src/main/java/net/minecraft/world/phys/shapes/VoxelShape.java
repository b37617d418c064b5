// Stand-in for Minecraft's VoxelShape (not the real class): a union of boxes in block-local space.
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class VoxelShape {
    final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) { this.boxes = List.copyOf(boxes); }

    public boolean isEmpty() { return boxes.isEmpty(); }
    public List<AABB> toAabbs() { return boxes; }

    public AABB bounds() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        AABB b = boxes.get(0);
        for (AABB o : boxes) b = b.minmax(o);
        return b;
    }

    /** Ray cast from..to (world space) against this shape placed at pos; null on a miss. */
    public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        double best = 2;
        Direction[] face = new Direction[1];
        Direction bestFace = null;
        for (AABB b : boxes) {
            double t = b.move(pos).clipFraction(from, to, face);
            if (t >= 0 && t < best) { best = t; bestFace = face[0]; }
        }
        if (bestFace == null) return null;
        return new BlockHitResult(from.lerp(to, best), bestFace, pos, best == 0);
    }
}
