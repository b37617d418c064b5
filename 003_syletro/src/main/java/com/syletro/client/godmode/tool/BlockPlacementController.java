/*
 * Drives drag-painting of blocks with the brush on the client. A mouse press starts a stroke and
 * places at once. Each tick places again only when the brush's hit block or hit face changes, and
 * release ends the stroke. Each placement walks the brush's u/v square, samples the brush shape to
 * get a layer count along the normal, and sends the gathered positions to the server in packets.
 * Positions the local world expects to change are added to the brush's current stroke.
 */
package com.syletro.client.godmode.tool;

import com.syletro.client.godmode.brush.BrushShape;
import com.syletro.client.godmode.render.BrushState;
import com.syletro.client.godmode.selection.SelectionState;
import com.syletro.client.godmode.session.GodModeSession;
import com.syletro.godmode.core.net.GodModePayloads;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * 拖拽连续放置控制器。
 * 在客户端维护"正在放置"状态，每 tick 检查光线是否移动到新方块，
 * 如果是则批量发包放置。所有放置都发送给服务端处理。
 */
public final class BlockPlacementController {
    /**
     * Single shared instance; the private constructor allows no other, so the mouse handlers and
     * tick share the fields below.
     */
    public static final BlockPlacementController INSTANCE = new BlockPlacementController();

    /**
     * Block to paint; while it is null, placeAtBrush sends nothing.
     */
    private BlockState selectedState;

    private boolean placing;
    /**
     * Packed position and face key of the spot that last triggered a placement, compared in tick
     * to detect movement.
     */
    private long lastTriggerBlockLong;
    private int lastTriggerFaceKey;

    private BlockPlacementController() {
    }

    public BlockState selectedState() { return selectedState; }
    public void setSelectedState(BlockState state) { this.selectedState = state; }

    /**
     * 鼠标按下，开始放置。
     * 立即在当前位置放置一簇方块。
     */
    public void onMouseDown() {
        placing = true;
        // 记录按下时的准星方块和朝向，tick 中不同的块/朝向才继续放置
        BrushState brush = BrushState.INSTANCE;
        BlockPos hitBlock = brush.editHitBlockPos();
        if (brush.isEditValid() && hitBlock != null) {
            lastTriggerBlockLong = hitBlock.asLong();
            Direction face = brush.editHitFace();
            // Face key is 0 when there is no face and ordinal + 1 otherwise, so real keys are
            // never negative.
            lastTriggerFaceKey = face == null ? 0 : face.ordinal() + 1;
        } else {
            lastTriggerBlockLong = Long.MIN_VALUE;
            // A key of -1 matches no real face key, so the first valid hit seen in tick always
            // counts as new.
            lastTriggerFaceKey = -1;
        }
        // The stroke-start packet goes out before the first placement packet of the stroke.
        ClientPlayNetworking.send(new GodModePayloads.StrokeC2S(true));
        placeAtBrush();
    }

    /**
     * 每 tick 调用：
     * - 如果正在放置且光线对准了新的方块/朝向，立即放置一簇方块
     * - 不同方块或不同朝向都会触发新的一簇方块
     */
    public void tick() {
        if (!placing) return;

        // 选取模式下不放置方块
        if (SelectionState.INSTANCE.isSelectMode()) return;

        BrushState brush = BrushState.INSTANCE;
        if (!brush.isValid() || brush.center() == null) return;
        if (!brush.isEditValid()) return;

        BlockPos hitBlock = brush.editHitBlockPos();
        Direction hitFace = brush.editHitFace();
        if (hitBlock == null) return;
        int currentFaceKey = hitFace == null ? 0 : hitFace.ordinal() + 1;

        // Sliding across the same face of the same block places nothing more, but turning from the
        // top face to a side face of that block places again.
        if (hitBlock.asLong() != lastTriggerBlockLong || currentFaceKey != lastTriggerFaceKey) {
            lastTriggerBlockLong = hitBlock.asLong();
            lastTriggerFaceKey = currentFaceKey;
            placeAtBrush();
        }
    }

    /**
     * 鼠标释放，停止放置并结束本次笔画。
     */
    public void onMouseUp() {
        // A release without a matching press sends no stroke-end packet.
        if (placing) {
            ClientPlayNetworking.send(new GodModePayloads.StrokeC2S(false));
            BrushState.INSTANCE.endStroke();
        }
        placing = false;
    }

    /**
     * 在当前笔刷位置铺放方块。
     */
    private void placeAtBrush() {
        Minecraft mc = Minecraft.getInstance();
        if (!GodModeSession.get().isActive() || selectedState == null) return;

        BrushState brush = BrushState.INSTANCE;
        BrushShape shape = brush.shape();
        if (!brush.isEditValid() || brush.editCenter() == null || shape == null) return;

        Vec3 c = brush.editCenter();
        Vec3 n = brush.editNormal();
        Vec3 u = brush.editUAxis();
        Vec3 v = brush.editVAxis();
        float radius = brush.radius();
        float strength = brush.strength();
        // A strength of zero or less places nothing.
        if (strength <= 0f) return;

        // Shift sets the replace flag, which is sent to the server and also changes which
        // positions are recorded into the stroke below.
        boolean replace = mc.hasShiftDown();
        // 按住 Ctrl 时铺设空气
        BlockState state = mc.hasControlDown() ? Blocks.AIR.defaultBlockState() : selectedState;

        // 计算影响范围
        int uHalf = (int) Math.ceil(Math.abs(u.x) * radius + Math.abs(u.y) * radius + Math.abs(u.z) * radius);
        // For an axis-aligned unit axis this is ceil(radius); with radius 2.5 the loop covers
        // offsets -3..3.
        int vHalf = (int) Math.ceil(Math.abs(v.x) * radius + Math.abs(v.y) * radius + Math.abs(v.z) * radius);

        int clusterU = 0;
        int clusterV = 0;

        // 上限保护
        int maxBlocks = 32768;
        List<BlockPos> targets = new ArrayList<>();

        outer:
        for (int du = -uHalf; du <= uHalf; du++) {
            for (int dv = -vHalf; dv <= vHalf; dv++) {
                float fu = du / radius;
                float fv = dv / radius;
                // Keeps only the square |du|, |dv| <= radius; with radius 2.5, du = 3 gives fu =
                // 1.2 and is skipped.
                if (Math.abs(fu) > 1.0f || Math.abs(fv) > 1.0f) continue;

                // 按笔刷形状采样强度
                float su = fu * 0.5f + 0.5f;
                // Maps -1..1 to 0..1 texture coordinates, flipping v so positive dv samples toward
                // sv = 0.
                float sv = 1.0f - (fv * 0.5f + 0.5f);
                float alpha = shape.sample(su, sv);
                if (alpha <= 0.0f) continue;

                // Any positive alpha yields at least one layer; alpha 0.6 with strength 5 gives
                // floor(3.0) = 3 layers.
                int layerCount = Math.max((int) Math.floor(alpha * strength), 1);
                int offset = layerCount / 2;

                // Layers are centred on the brush plane: 3 layers with offset 1 run dn = -1..1,
                // while 4 layers with offset 2 run dn = -2..1.
                for (int dn = -offset; dn < layerCount - offset; dn++) {
                    if (targets.size() >= maxBlocks) break outer;
                    BlockPos bp = blockAt(c, u, v, n, clusterU + du, clusterV + dv, dn);
                    if (bp != null) {
                        targets.add(bp);
                    }
                }

                if (targets.size() >= maxBlocks) break outer;
            }
        }

        if (targets.isEmpty()) return;

        // 检测方块状态类型：如果方块有属性（如朝向等），
        // 使用 getStateForPlacement 获取适合刷子位置的上下文状态
        BlockState resolvedState = state.isAir()
                ? state
                : resolvePlacementState(state, brush, c, n);

        // 分包发送放置命令（每包最多 32768 个方块）
        int packetLimit = GodModePayloads.PlaceBlocksC2S.MAX_POSITIONS;
        for (int i = 0; i < targets.size(); i += packetLimit) {
            // subList is a view of targets, so each packet gets its own copied list.
            List<BlockPos> chunk = new ArrayList<>(targets.subList(i, Math.min(i + packetLimit, targets.size())));
            ClientPlayNetworking.send(new GodModePayloads.PlaceBlocksC2S(resolvedState, chunk, replace));
        }

        // 将本次会实际改变的位置记入当前笔画
        if (mc.level != null) {
            boolean removeInBatch = resolvedState.isAir();
            for (BlockPos pos : targets) {
                // Positions outside the level's build height are not recorded.
                if (pos.getY() < mc.level.getMinY() || pos.getY() > mc.level.getMaxY()) continue;
                BlockState existing = mc.level.getBlockState(pos);
                if (existing == resolvedState) continue;
                // With replace on and a non-air state, air positions are not recorded. Without
                // replace, blocks that cannot be replaced are not recorded. When painting air,
                // every position not already air is recorded.
                boolean blocking = replace && !removeInBatch
                        ? existing.isAir()
                        : (!removeInBatch && !existing.canBeReplaced());
                if (!blocking) {
                    brush.addStrokeBlock(pos);
                }
            }
        }
    }

    /**
     * 解析方块状态，使其适应刷子位置的环境。
     * 使用 getStateForPlacement 获取考虑相邻方块的适当状态（如栏杆朝向等）。
     * 如果构造失败则退回模板状态。
     */
    private static BlockState resolvePlacementState(BlockState template, BrushState brush, Vec3 center, Vec3 normal) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        // Without a local player no placement context can be built, so the template is used as is.
        if (player == null) return template;

        Block block = template.getBlock();

        // 检查方块是否有任何属性
        if (block.defaultBlockState().getProperties().isEmpty()) {
            return block.defaultBlockState(); // 无属性时直接用默认状态
        }

        // 构造 BlockPlaceContext 来获取方块状态，让方块了解其周围环境
        BlockPos clickPos = BlockPos.containing(center).relative(
                Direction.getApproximateNearest(normal.x, normal.y, normal.z), -1);
        Direction face = Direction.getApproximateNearest(normal.x, normal.y, normal.z);
        BlockHitResult hitResult = new BlockHitResult(center, face, clickPos, false);
        // Uses the main hand with an empty item stack; a null result from the block falls back to
        // the template.
        BlockPlaceContext context = new BlockPlaceContext(player, InteractionHand.MAIN_HAND, ItemStack.EMPTY, hitResult);

        BlockState result = block.getStateForPlacement(context);
        return result != null ? result : template;
    }

    /**
     * 将笔刷平面坐标与法线方向的层偏移转换为世界坐标。
     */
    private static BlockPos blockAt(Vec3 c, Vec3 u, Vec3 v, Vec3 n,
                                    int dU, int dV, int dN) {
        int wX, wY, wZ;

        // Only the sign of each axis component counts. With u = (1, 0, 0), v = (0, 0, 1), n = (0,
        // 1, 0), dU = 2, dV = -1 and dN = 1, the result is floor(c) + (2, 1, -1).
        wX = (int) Math.floor(c.x) + (int) Math.signum(u.x) * dU
                + (int) Math.signum(v.x) * dV + (int) Math.signum(n.x) * dN;
        wY = (int) Math.floor(c.y) + (int) Math.signum(u.y) * dU
                + (int) Math.signum(v.y) * dV + (int) Math.signum(n.y) * dN;
        wZ = (int) Math.floor(c.z) + (int) Math.signum(u.z) * dU
                + (int) Math.signum(v.z) * dV + (int) Math.signum(n.z) * dN;

        return new BlockPos(wX, wY, wZ);
    }
}
