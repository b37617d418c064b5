/*
 * Places the held block into empty space along the view ray when the crosshair points at nothing.
 * matches checks world, screen, config, sneak state and a BlockItem in the main hand. Only on a
 * MISS hit does it walk the ray cell by cell to a free air or replaceable cell beside a sturdy
 * face, storing it in cachedTarget. execute consumes that cache and sends a normal block use on
 * the neighbour's face, so it acts only right after a successful matches; tryClear drops the
 * cache.
 */
package com.syletro.client.universalhotkey.ActionResolver;

import com.syletro.client.universalhotkey.Config.UHKConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * 快速放置联动功能解析器
 */
public class PlacementResolver implements IActionResolver {

    /**
     * matches 阶段缓存的放置目标，供 execute 使用，避免重复射线追踪。
     *
     * @param pos      要放置方块的目标坐标（空气/可替换方块）
     * @param neighbor 方块贴附的相邻实体方块坐标
     * @param face     方块放置时贴附的面（相邻方块朝向目标格的面）
     */
    private record PlacementTarget(BlockPos pos, BlockPos neighbor, Direction face) { }

    /**
     * Null whenever the last matches failed or execute or tryClear already used it.
     */
    private PlacementTarget cachedTarget = null;

    @Override
    public int getPriority() {
        return UHKConfig.getConfig().placement.priority;
    }

    @Override
    public boolean matches(Minecraft client) {
        // Clearing first means every early return below also leaves no old target for execute.
        cachedTarget = null; // 每次匹配前重置缓存

        if (client.player == null || client.level == null) return false;

        // 有 GUI 打开时禁用
        if (client.gui.screen() != null) return false;

        UHKConfig config = UHKConfig.getConfig();

        if (!config.placement.enable) return false;
        if (config.placement.disableOnShift && client.player.isShiftKeyDown()) return false;

        // 主手持有方块
        if (!(client.player.getMainHandItem().getItem() instanceof BlockItem)) return false;

        // 准星未命中方块（MISS），使用射线追踪找到将要替换的空气方块
        if (client.hitResult != null && client.hitResult.getType() == HitResult.Type.MISS) {
            // 射线追踪并缓存放置目标（已包含碰撞检测和范围过滤）
            cachedTarget = findPlacementTarget(client);
            return cachedTarget != null;
        }

        // A crosshair on a block or an entity gives no match here.
        return false;
    }

    @Override
    public void execute(Minecraft client) {
        // 取出并清空缓存，防止 matches/execute 之间状态残留
        PlacementTarget target = cachedTarget;
        cachedTarget = null;

        if (target == null) return;

        Direction face = target.face;
        BlockPos neighbor = target.neighbor;

        // 计算 hitVec：相邻方块的面中心
        Vec3 hitLocation = new Vec3(
                neighbor.getX() + 0.5 + face.getStepX() * 0.5,
                neighbor.getY() + 0.5 + face.getStepY() * 0.5,
                neighbor.getZ() + 0.5 + face.getStepZ() * 0.5
        );
        // The hit point is the centre of the neighbour's face touching the target: neighbour (10,
        // 64, 5) with face UP gives (10.5, 65.0, 5.5), the middle of its boundary with target (10,
        // 65, 5); inside is false because the point lies on the surface.
        BlockHitResult blockHit = new BlockHitResult(hitLocation, face, neighbor, false);
        //调用 useItemOn 放置方块
        client.gameMode.useItemOn(
                client.player,
                InteractionHand.MAIN_HAND,
                blockHit
        );
    }

    @Override
    public void tryClear(Minecraft client) {
        cachedTarget = null;
    }

    // ── 私有方法 ──────────────────────────────────────────────────────────────

    /**
     * 沿视线方向逐格追踪最多 interactionRange 格，找第一个空气/可替换方块。
     * 对候选方块再检查是否有相邻实体方块以及玩家碰撞盒是否穿模，
     * 不符合条件则继续向更远处追踪。
     */
    private static PlacementTarget findPlacementTarget(Minecraft client) {
        Vec3 eye = client.player.getEyePosition();
        Vec3 look = client.player.getViewVector(1.0f);
        // The range is squared so the loop can compare squared distances without a square root; a
        // range of 4.5 gives 20.25.
        double reachSq = client.player.blockInteractionRange();
        reachSq *= reachSq;

        // The walk starts in the cell containing the eye, so that cell is tested first.
        DDAState s = new DDAState(eye, look);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        while (true) {
            pos.set(s.x, s.y, s.z);

            // 方块中心超出交互范围则终止
            double dx = s.x + 0.5 - eye.x, dy = s.y + 0.5 - eye.y, dz = s.z + 0.5 - eye.z;
            // The stop test uses the cell centre, so a cell whose centre lies just past reach ends
            // the search even if the ray enters it within reach.
            if (dx * dx + dy * dy + dz * dz > reachSq) break;

            BlockState blockState = client.level.getBlockState(pos);
            // Solid cells are stepped through rather than ending the search; only empty or
            // replaceable cells become candidates.
            if (blockState.isAir() || blockState.canBeReplaced()) {
                // immutable copies the position because pos keeps changing while the stored target
                // must not.
                PlacementTarget target = findValidFace(client, pos.immutable());
                if (target != null) return target;
            }

            s.advance();
        }

        return null;
    }

    /** 封装 3D DDA 状态，将 advance() 内联状态命名为字段，防止与外层 eye/look 混淆 */
    private static final class DDAState {
        int x, y, z;
        int stepX, stepY, stepZ;
        /**
         * Ray parameter t, with points at eye + t * look, where the ray next crosses a cell
         * boundary on each axis.
         */
        double tMaxX, tMaxY, tMaxZ;
        /**
         * Increase in t needed to cross one whole cell on each axis.
         */
        double tDeltaX, tDeltaY, tDeltaZ;

        DDAState(Vec3 eye, Vec3 look) {
            this.x = (int) Math.floor(eye.x);
            this.y = (int) Math.floor(eye.y);
            this.z = (int) Math.floor(eye.z);
            this.stepX = look.x > 0.0 ? 1 : look.x < 0.0 ? -1 : 0;
            this.stepY = look.y > 0.0 ? 1 : look.y < 0.0 ? -1 : 0;
            this.stepZ = look.z > 0.0 ? 1 : look.z < 0.0 ? -1 : 0;
            // For example, eye.x = 10.3 and look.x = 0.5 give x = 10, stepX = 1, tMaxX = (11 -
            // 10.3) / 0.5 = 1.4 and tDeltaX = 2.0. An axis with no motion gets infinity, so
            // advance never picks it.
            this.tMaxX = stepX == 0 ? Double.POSITIVE_INFINITY : ((stepX > 0 ? x + 1 : x) - eye.x) / look.x;
            this.tMaxY = stepY == 0 ? Double.POSITIVE_INFINITY : ((stepY > 0 ? y + 1 : y) - eye.y) / look.y;
            this.tMaxZ = stepZ == 0 ? Double.POSITIVE_INFINITY : ((stepZ > 0 ? z + 1 : z) - eye.z) / look.z;
            this.tDeltaX = stepX == 0 ? Double.POSITIVE_INFINITY : Math.abs(1.0 / look.x);
            this.tDeltaY = stepY == 0 ? Double.POSITIVE_INFINITY : Math.abs(1.0 / look.y);
            this.tDeltaZ = stepZ == 0 ? Double.POSITIVE_INFINITY : Math.abs(1.0 / look.z);
        }

        /** 沿最近边界推进一格 */
        void advance() {
            // On a tie X wins over Y and Y over Z, so one neighbouring cell is entered per call,
            // even where the ray crosses an edge or corner.
            if (tMaxX <= tMaxY && tMaxX <= tMaxZ) { tMaxX += tDeltaX; x += stepX; }
            else if (tMaxY <= tMaxZ)               { tMaxY += tDeltaY; y += stepY; }
            else                                   { tMaxZ += tDeltaZ; z += stepZ; }
        }
    }

    /**
     * 对候选方块执行两项合法性检查：
     * 1. 玩家碰撞盒与目标方块碰撞箱不相交（防穿模）
     * 2. 至少有一个相邻方块对目标格的朝向面为实体方块（保证可贴附）
     * 满足则返回合法的 PlacementTarget，否则返回 null。
     */
    private static PlacementTarget findValidFace(Minecraft client, BlockPos pos) {
        AABB playerBox = client.player.getBoundingBox();
        AABB targetBox = new AABB(pos);
        // A cell overlapping the player's own box is rejected, so no block is placed inside the
        // player.
        if (playerBox.intersects(targetBox)) return null;

        // Directions are tried in enum order and the first neighbour that qualifies becomes the
        // attachment.
        for (Direction dir : Direction.values()) {
            BlockPos neighborPos = pos.relative(dir);
            BlockState neighborState = client.level.getBlockState(neighborPos);
            if (neighborState.isAir() || neighborState.canBeReplaced()) continue;

            Direction faceTowardTarget = dir.getOpposite();
            // The neighbour's side facing the target is tested: for dir DOWN the neighbour lies
            // below and its UP face is checked.
            if (neighborState.isFaceSturdy(client.level, neighborPos, faceTowardTarget)) {
                // 额外检查：目标格无实体碰撞（含其他实体等）
                if (!client.level.noCollision(client.player, targetBox)) continue;
                return new PlacementTarget(pos, neighborPos, faceTowardTarget);
            }
        }
        // A null result makes findPlacementTarget move on to the next cell along the ray.
        return null;
    }
}
