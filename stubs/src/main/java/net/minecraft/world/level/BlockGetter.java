// Stand-in for Minecraft's BlockGetter (not the real class): block reads plus the ray cast through block shapes.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import org.jspecify.annotations.Nullable;

public interface BlockGetter extends LevelHeightAccessor {
    @Nullable BlockEntity getBlockEntity(BlockPos pos);

    BlockState getBlockState(BlockPos pos);

    FluidState getFluidState(BlockPos pos);

    /**
     * Walks the block cells the segment passes through, in order, and returns the first hit on the shape the
     * context asks for (collision or outline, plus fluids if asked); a miss reports the end point.
     */
    default BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom(), to = context.getTo();
        Vec3 d = to.subtract(from);
        int x = (int) Math.floor(from.x), y = (int) Math.floor(from.y), z = (int) Math.floor(from.z);
        int endX = (int) Math.floor(to.x), endY = (int) Math.floor(to.y), endZ = (int) Math.floor(to.z);
        int sx = (int) Math.signum(d.x), sy = (int) Math.signum(d.y), sz = (int) Math.signum(d.z);
        double dtx = sx == 0 ? Double.MAX_VALUE : sx / d.x, dty = sy == 0 ? Double.MAX_VALUE : sy / d.y, dtz = sz == 0 ? Double.MAX_VALUE : sz / d.z;
        double tx = dtx * (sx > 0 ? 1 - (from.x - Math.floor(from.x)) : from.x - Math.floor(from.x));
        double ty = dty * (sy > 0 ? 1 - (from.y - Math.floor(from.y)) : from.y - Math.floor(from.y));
        double tz = dtz * (sz > 0 ? 1 - (from.z - Math.floor(from.z)) : from.z - Math.floor(from.z));
        // The walk stops after 4096 cells and then reports a miss; Minecraft's traversal has no
        // such cap.
        for (int steps = 0; steps < 4096; steps++) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = getBlockState(pos);
            BlockHitResult hit = context.getBlockShape(state, this, pos).clip(from, to, pos);
            if (context.isFluidHit(state.getFluidState())) {
                // A fluid cell counts as a full cube here; Minecraft clips against the fluid's own
                // shape, which is lower for a fluid that is not full.
                BlockHitResult fluidHit = Shapes.block().clip(from, to, pos);
                if (fluidHit != null && (hit == null || from.distanceToSqr(fluidHit.getLocation()) < from.distanceToSqr(hit.getLocation()))) hit = fluidHit;
            }
            if (hit != null) return hit;
            if (x == endX && y == endY && z == endZ) break;
            if (tx <= ty && tx <= tz) { if (tx > 1) break; x += sx; tx += dtx; }
            else if (ty <= tz) { if (ty > 1) break; y += sy; ty += dty; }
            else { if (tz > 1) break; z += sz; tz += dtz; }
        }
        Direction facing = Math.abs(d.x) >= Math.abs(d.y) && Math.abs(d.x) >= Math.abs(d.z) ? (d.x > 0 ? Direction.WEST : Direction.EAST)
            : Math.abs(d.y) >= Math.abs(d.z) ? (d.y > 0 ? Direction.DOWN : Direction.UP) : (d.z > 0 ? Direction.NORTH : Direction.SOUTH);
        return BlockHitResult.miss(to, facing, BlockPos.containing(to));
    }
}
