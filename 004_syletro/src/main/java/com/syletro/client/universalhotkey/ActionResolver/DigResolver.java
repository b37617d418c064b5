/*
 * Cycles the held item through inventory tools that mine the targeted block faster than a bare
 * hand. matches requires a loaded world, no open screen, the dig switch on, no sneaking when that
 * opt-out is set, and a non-air block hit within reach. execute then reads the same hit again,
 * ranks the tools and picks the one after lastCycledSlot. That field is the only state kept
 * between calls, and tryClear resets it so the next press starts again from the best-ranked tool.
 */
package com.syletro.client.universalhotkey.ActionResolver;

import com.syletro.client.universalhotkey.Config.UHKConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * 拔萝卜工具循环切换功能解析器
 */
public class DigResolver implements IActionResolver {

    // 上次循环选中的挖掘工具槽位（所有符合条件的槽中，工具循环切换使用）
    private int lastCycledSlot = -1;

    @Override
    public int getPriority() {
        return UHKConfig.getConfig().dig.priority;
    }

    @Override
    public boolean matches(Minecraft client) {
        // Both player and level are dereferenced below, so a missing world means no match.
        if (client.player == null || client.level == null) return false;

        // 有 GUI 打开时禁用
        if (client.gui.screen() != null) return false;

        UHKConfig config = UHKConfig.getConfig();

        if (!config.dig.enable) return false;
        if (config.dig.disableOnShift && client.player.isShiftKeyDown()) return false;

        HitResult hitResult = client.hitResult;

        // BLOCK 命中才触发
        if (hitResult == null || hitResult.getType() != HitResult.Type.BLOCK) return false;

        // The BLOCK type check above is what makes this cast valid.
        BlockHitResult blockHit = (BlockHitResult) hitResult;
        BlockPos pos = blockHit.getBlockPos();
        BlockState state = client.level.getBlockState(pos);

        // 空气方块不可挖
        if (state.isAir()) return false;

        double reach = client.player.blockInteractionRange();
        // Distance is measured to the exact hit point, not the block centre, so a block whose near
        // face is in reach matches even if its centre is not.
        double dist = client.player.getEyePosition().distanceTo(blockHit.getLocation());
        return dist <= reach;
    }

    @Override
    public void execute(Minecraft client) {
        // This reads client.hitResult again rather than a value kept by matches, so it relies on
        // matches having just returned true; otherwise the cast or the level lookup can fail.
        BlockHitResult blockHit = (BlockHitResult) client.hitResult;
        BlockState state = client.level.getBlockState(blockHit.getBlockPos());
        Inventory inventory = client.player.getInventory();

        // 收集所有符合条件的挖掘工具槽位（0-35），可采集优先，同优先级内按速度降序排列
        List<Integer> matchingSlots = collectAllToolSlots(inventory, state);
        // With no usable tool the cycle position is dropped, so the next match starts from the
        // best tool again.
        if (matchingSlots.isEmpty()) {
            lastCycledSlot = -1;
            return;
        }

        // 从上次操作的槽位继续往后循环
        int fromIndex = matchingSlots.indexOf(lastCycledSlot);
        // indexOf gives -1 when lastCycledSlot is -1 or no longer listed, which makes nextIndex 0.
        // For example, list [4, 12, 0] with lastCycledSlot 12 gives index 2 and slot 0, and
        // lastCycledSlot 0 then wraps to (2 + 1) % 3 = 0, slot 4.
        int nextIndex = (fromIndex + 1) % matchingSlots.size();
        int selectedSlot = matchingSlots.get(nextIndex);

        // This stores the slot number, not the list index, so a re-sorted list still continues
        // after the same slot. A tool swapped in from the main inventory is then in the held slot,
        // so that slot is stored.
        lastCycledSlot = selectedSlot < 9 ? selectedSlot : inventory.getSelectedSlot();
        switchToSlot(client, inventory, selectedSlot);
    }

    @Override
    public void tryClear(Minecraft client) {
        // Only the cycle position is reset; the held item stays where the last execute left it.
        lastCycledSlot = -1;
    }

    // ── 私有方法 ──────────────────────────────────────────────────────────────

    /**
     * 遍历槽位 0-35，返回所有 getDestroySpeed > 1.0f 的槽位（无论是否能采集），
     * 按 isCorrectToolForDrops 优先，同优先级内按速度降序排列。
     */
    private static List<Integer> collectAllToolSlots(Inventory inventory, BlockState state) {
        // 临时记录槽位 + 评分信息
        record ScoredSlot(int slot, boolean canHarvest, float speed) {}

        List<ScoredSlot> scored = new ArrayList<>();
        // Slots 0-8 are treated as the hotbar and 9-35 as the main inventory, the same split
        // switchToSlot uses.
        for (int i = 0; i < 36; i++) {
            ItemStack stack = inventory.getNonEquipmentItems().get(i);
            if (stack.isEmpty()) continue;

            float speed = stack.getDestroySpeed(state);
            // Matching tools that cannot harvest the block still count, as long as they are
            // faster.
            if (speed <= 1.0f) continue; // 工具效率 > 手速才算有效工具

            boolean canHarvest = stack.isCorrectToolForDrops(state);
            scored.add(new ScoredSlot(i, canHarvest, speed));
        }

        // 排序：canHarvest 优先（true > false），同优先级内速度降序
        scored.sort((a, b) -> {
            // Harvesting tools sort before faster non-harvesting ones: (true, 4.0) precedes
            // (false, 12.0), and among harvesting tools 8.0 precedes 6.0. List.sort is stable, so
            // ties keep ascending slot order.
            if (a.canHarvest() != b.canHarvest()) {
                // canHarvest=true 排在前面
                return Boolean.compare(b.canHarvest(), a.canHarvest());
            }
            // 速度降序
            return Float.compare(b.speed(), a.speed());
        });

        List<Integer> result = new ArrayList<>();
        for (ScoredSlot s : scored) {
            result.add(s.slot());
        }
        return result;
    }

    /**
     * 切换到指定槽位（兼容快捷栏和主背包）。
     * 槽位 0-8：直接设置选中槽
     * 槽位 9-35：使用 SWAP 点击将物品换入当前选中快捷栏槽
     */
    private static void switchToSlot(Minecraft client, Inventory inventory, int slot) {
        if (slot < 9) {
            inventory.setSelectedSlot(slot);
        } else {
            int selected = inventory.getSelectedSlot();
            // The inventory index is passed as the menu slot and the held hotbar index as the
            // button, so SWAP exchanges the two stacks while the selected hotbar index stays the
            // same.
            client.gameMode.handleContainerInput(
                    client.player.containerMenu.containerId,
                    slot,
                    selected,
                    ContainerInput.SWAP,
                    client.player
            );
        }
    }
}
