/*
 * Switches the main hand to an item configured for the block under the crosshair, and cycles
 * through every matching inventory slot on repeated presses at the same block. Both matches and
 * execute look the block up in the config's block-item pairs. execute then collects matching
 * slots, takes the one after the last used, and either selects it on the hotbar or swaps it into
 * the held slot. The last slot and block position persist between presses. They are reset by
 * tryClear, by looking at a different block, or when no slot matches.
 */
package com.syletro.client.universalhotkey.ActionResolver;

import com.syletro.client.universalhotkey.Config.UHKConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * 方块交互切换：按快捷键时针对玩家正在看着的方块，
 * 根据目标方块 ID 查找配置中的物品列表，自动切换到背包中匹配的物品。
 */
public class BlockInteractionResolver implements IActionResolver {

    @Override
    public int getPriority() {
        return UHKConfig.getConfig().blockInteraction.priority;
    }

    /** 本模块上次切换到的背包槽位号，用于循环 */
    private int lastCycledSlot = -1;
    /**
     * Position of the block the current cycle belongs to; null means the next press starts a fresh
     * cycle.
     */
    private BlockPos lastBlockPos = null;

    @Override
    public boolean matches(Minecraft client) {
        if (client.player == null || client.level == null)
            return false;
        if (client.gui.screen() != null)
            return false;

        UHKConfig config = UHKConfig.getConfig();
        if (!config.blockInteraction.enable)
            return false;
        if (config.blockInteraction.disableOnShift && client.player.isShiftKeyDown())
            return false;

        HitResult hit = client.hitResult;
        if (hit == null || hit.getType() != HitResult.Type.BLOCK)
            return false;

        BlockHitResult blockHit = (BlockHitResult) hit;
        BlockState state = client.level.getBlockState(blockHit.getBlockPos());
        if (state.isAir())
            return false;

        // 检查是否有匹配的方块-物品映射
        return findMatchingPair(config.blockInteraction.blockItemsPairs, state) != null;
    }

    @Override
    public void execute(Minecraft client) {
        // Casts without checking because the manager calls execute only right after matches
        // returned true, which required a block hit.
        BlockHitResult blockHit = (BlockHitResult) client.hitResult;
        BlockPos pos = blockHit.getBlockPos();
        BlockState state = client.level.getBlockState(pos);

        UHKConfig config = UHKConfig.getConfig();
        UHKConfig.BlockItemsPair pair = findMatchingPair(config.blockInteraction.blockItemsPairs, state);
        if (pair == null)
            return;

        Inventory inventory = client.player.getInventory();
        List<Integer> matchingSlots = collectMatchingSlots(inventory, pair.items);

        if (matchingSlots.isEmpty()) {
            lastCycledSlot = -1;
            lastBlockPos = null;
            return;
        }

        // 换了方块就重置从头开始
        if (!pos.equals(lastBlockPos)) {
            lastCycledSlot = -1;
            lastBlockPos = pos;
        }

        // indexOf gives -1 when the last slot is unset or no longer matches, so the cycle restarts
        // at index 0. With slots [2, 5], successive presses select 2, 5, 2.
        int idx = matchingSlots.indexOf(lastCycledSlot);
        idx = (idx + 1) % matchingSlots.size();
        int targetSlot = matchingSlots.get(idx);
        // An item swapped in from the main inventory is then in the held slot.
        lastCycledSlot = targetSlot < 9 ? targetSlot : inventory.getSelectedSlot();

        switchToSlot(client, inventory, targetSlot);
    }

    @Override
    public void tryClear(Minecraft client) {
        lastCycledSlot = -1;
        lastBlockPos = null;
    }

    // ---- 工具方法 ----

    private static UHKConfig.BlockItemsPair findMatchingPair(
            List<UHKConfig.BlockItemsPair> pairs, BlockState state) {
        // Pairs are tried in config order and the first whose block entry matches wins; null or
        // blank block entries are skipped.
        for (UHKConfig.BlockItemsPair pair : pairs) {
            if (pair.block == null || pair.block.isBlank())
                continue;
            if (matchesBlock(state, pair.block))
                return pair;
        }
        return null;
    }

    private static boolean matchesBlock(BlockState state, String blockEntry) {
        // A leading '#' marks a block tag, so "#minecraft:logs" is looked up as the tag
        // minecraft:logs; any other entry is a single block ID. Entries that fail to parse never
        // match.
        if (blockEntry.startsWith("#")) {
            Identifier tagId = Identifier.tryParse(blockEntry.substring(1));
            if (tagId == null)
                return false;
            TagKey<Block> tag = TagKey.create(Registries.BLOCK, tagId);
            return state.is(tag);
        }

        Identifier blockId = Identifier.tryParse(blockEntry);
        if (blockId == null)
            return false;
        Block block = BuiltInRegistries.BLOCK.getValue(blockId);
        return block != null && state.is(block);
    }

    /**
     * 收集背包中匹配物品列表的所有槽位。
     * 热栏（0-8）优先，主背包（9-35）随后。
     */
    private static List<Integer> collectMatchingSlots(Inventory inventory, String[] itemEntries) {
        // Hotbar and main-inventory hits are kept apart so that hotbar slots come first, each
        // group ordered by config entry and then by slot. For example, entries [A, B] with A in
        // slot 7 and B in slot 1 give [7, 1].
        List<Integer> hotbarSlots = new ArrayList<>();
        List<Integer> mainSlots = new ArrayList<>();

        for (String entry : itemEntries) {
            if (entry == null || entry.isBlank())
                continue;

            if (entry.startsWith("#")) {
                Identifier tagId = Identifier.tryParse(entry.substring(1));
                if (tagId == null)
                    continue;
                TagKey<Item> tag = TagKey.create(Registries.ITEM, tagId);

                for (int i = 0; i < 9; i++) {
                    // Skips slots already found by an earlier entry, so a stack matching two
                    // entries appears only once.
                    if (hotbarSlots.contains(i))
                        continue;
                    // Indices 0-8 of the non-equipment list are the hotbar and 9-35 the main
                    // inventory.
                    ItemStack stack = inventory.getNonEquipmentItems().get(i);
                    if (!stack.isEmpty() && stack.is(tag))
                        hotbarSlots.add(i);
                }
                for (int i = 9; i < 36; i++) {
                    if (mainSlots.contains(i))
                        continue;
                    ItemStack stack = inventory.getNonEquipmentItems().get(i);
                    if (!stack.isEmpty() && stack.is(tag))
                        mainSlots.add(i);
                }
            } else {
                Identifier itemId = Identifier.tryParse(entry);
                if (itemId == null)
                    continue;
                Item item = BuiltInRegistries.ITEM.getValue(itemId);
                if (item == null)
                    continue;

                for (int i = 0; i < 9; i++) {
                    if (hotbarSlots.contains(i))
                        continue;
                    ItemStack stack = inventory.getNonEquipmentItems().get(i);
                    if (!stack.isEmpty() && stack.is(item))
                        hotbarSlots.add(i);
                }
                for (int i = 9; i < 36; i++) {
                    if (mainSlots.contains(i))
                        continue;
                    ItemStack stack = inventory.getNonEquipmentItems().get(i);
                    if (!stack.isEmpty() && stack.is(item))
                        mainSlots.add(i);
                }
            }
        }

        hotbarSlots.addAll(mainSlots);
        return hotbarSlots;
    }

    /**
     * 将目标槽位切换至主手。
     */
    private static void switchToSlot(Minecraft client, Inventory inventory, int targetSlot) {
        // A hotbar slot is simply selected. A main-inventory slot is swapped with the held hotbar
        // slot, whose index serves as the swap button, so the item reaches the main hand without
        // changing the selection. The inventory index is passed as the menu slot, which lines up
        // for 9-35 in the player's own menu; matches ensures no screen is open.
        if (targetSlot < 9) {
            inventory.setSelectedSlot(targetSlot);
        } else {
            int heldSlot = inventory.getSelectedSlot();
            client.gameMode.handleContainerInput(
                    client.player.containerMenu.containerId, targetSlot, heldSlot, ContainerInput.SWAP, client.player);
        }
    }

}
