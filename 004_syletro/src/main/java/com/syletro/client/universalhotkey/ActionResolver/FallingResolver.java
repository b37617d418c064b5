/*
 * Cycles the held item through the fall-protection items named in the config while the player
 * falls and looks down. matches needs a player, the falling switch on, no sneaking when that
 * opt-out is set, a fall distance at least the configured one and a pitch above 45 degrees; it
 * does not check for an open screen. execute builds the ordered list of matching slots, takes the
 * entry after lastCycledSlot and moves it into hand, recording where it ended up. tryClear resets
 * that position so the next cycle starts at the first match.
 */
package com.syletro.client.universalhotkey.ActionResolver;

import com.syletro.client.universalhotkey.Config.UHKConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * 坠落保护物品循环切换功能解析器
 */
public class FallingResolver implements IActionResolver {

    // 上次循环选中的保护物品槽位（上次成功执行后记录）
    private int lastCycledSlot = -1;

    @Override
    public int getPriority() {
        return UHKConfig.getConfig().falling.priority;
    }

    @Override
    public boolean matches(Minecraft client) {
        if (client.player == null) return false;
        UHKConfig config = UHKConfig.getConfig();
        if (!config.falling.enable) return false;
        if (config.falling.disableOnShift && client.player.isShiftKeyDown()) return false;

        // 下落距离达到 falling.fallDistance
        if (client.player.fallDistance < config.falling.fallDistance) return false;

        // 视角俯角大于 45°（XRot > 45 代表向下看超过 45°）
        if (client.player.getXRot() <= 45f) return false;

        // The fall check passes at exactly the configured distance, while the pitch check needs
        // strictly more than 45 degrees.
        return true;
    }

    @Override
    public void execute(Minecraft client) {
        UHKConfig config = UHKConfig.getConfig();
        // client.player is used without a null check, so execute relies on matches having returned
        // true just before.
        Inventory inventory = client.player.getInventory();

        // 收集所有匹配保护物品的槽位（0-35），顺序固定，用于确定循环切换的正确相对位置
        List<Integer> matchingSlots = collectAllMatchingSlots(inventory, config);
        // An empty list also drops the cycle position, so items picked up later are cycled from
        // the first one.
        if (matchingSlots.isEmpty()) {
            lastCycledSlot = -1;
            return;
        }

        // 从 lastCycledSlot 在完整列表中的位置继续往后循环
        // 例：matchingSlots=[13,26,35]，lastCycle=-1 → idx0 → 选 slot13
        //                               lastCycle=13 → idx1 → 选 slot26
        //                               lastCycle=26 → idx2 → 选 slot35
        //                               lastCycle=35 → (2+1)%3=idx0 → 选 slot13
        int fromIndex = matchingSlots.indexOf(lastCycledSlot);
        int nextIndex = (fromIndex + 1) % matchingSlots.size();
        int selectedSlot = matchingSlots.get(nextIndex);

        // When the chosen slot is 9-35, the swap moves the item into the held slot, so that slot is
        // recorded.
        lastCycledSlot = selectedSlot < 9 ? selectedSlot : inventory.getSelectedSlot();
        switchToSlot(client, inventory, selectedSlot);
    }

    @Override
    public void tryClear(Minecraft client) {
        // Clearing makes the next execute see indexOf return -1 and start at index 0.
        lastCycledSlot = -1;
    }

    // ── 私有方法 ──────────────────────────────────────────────────────────────

    /**
     * 遍历槽位 0-35，返回所有匹配 fallProtectionItems 的槽位列表（不排序，按配置项顺序、同项内按槽位顺序）。
     * 每个保护物品配置项独立匹配，单个槽位若同时匹配多项仍只记录一次。
     */
    private static List<Integer> collectAllMatchingSlots(Inventory inventory, UHKConfig config) {
        // result doubles as the set of seen slots: each slot enters once, at the position of the
        // first config entry that matched it. For example, entries A then B, with A in slots 20
        // and 4 and B in slots 2 and 4, give [4, 20, 2], so config order outranks slot order.
        List<Integer> result = new ArrayList<>();

        for (String entry : config.fallProtectionItems) {
            // Null or blank entries are skipped before any parsing.
            if (entry == null || entry.isBlank()) continue;

            // A leading # selects an item tag; any other text is read as a single item id.
            if (entry.startsWith("#")) {
                // ── 标签匹配 ──────────────────────────────────────────────────
                String tagStr = entry.substring(1);
                Identifier tagId = Identifier.tryParse(tagStr);
                // tryParse returns null for text that is not a valid identifier, so a malformed
                // entry is skipped instead of throwing.
                if (tagId == null) continue;

                TagKey<Item> tag = TagKey.create(Registries.ITEM, tagId);

                for (int i = 0; i < 36; i++) {
                    // contains on an Integer list compares by value, so the boxed i finds an equal
                    // slot already added; each check scans at most 36 entries.
                    if (result.contains(i)) continue;
                    ItemStack stack = inventory.getNonEquipmentItems().get(i);
                    if (!stack.isEmpty() && stack.is(tag)) {
                        result.add(i);
                    }
                }

            } else {
                // ── 完全匹配 ──────────────────────────────────────────────────
                Identifier itemId = Identifier.tryParse(entry);
                if (itemId == null) continue;

                Item item = BuiltInRegistries.ITEM.getValue(itemId);
                if (item == null) continue;

                for (int i = 0; i < 36; i++) {
                    if (result.contains(i)) continue;
                    ItemStack stack = inventory.getNonEquipmentItems().get(i);
                    if (!stack.isEmpty() && stack.is(item)) {
                        result.add(i);
                    }
                }
            }
        }

        return result;
    }

    /**
     * 切换到指定槽位（兼容快捷栏和主背包）。
     * 槽位 0-8：直接设置选中槽
     * 槽位 9-35：使用 SWAP 点击将物品换入当前选中快捷栏槽
     */
    private static void switchToSlot(Minecraft client, Inventory inventory, int slot) {
        // Hotbar slots are selected directly, which leaves the inventory contents unchanged.
        if (slot < 9) {
            inventory.setSelectedSlot(slot);
        } else {
            int selected = inventory.getSelectedSlot();
            // The main-inventory index goes in as the menu slot and the held hotbar index as the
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
