/*
 * When the crosshair is on a living mob within 64 blocks, picks a main-hand weapon by distance and
 * an offhand item by health. Each choice cycles through the matching inventory slots on repeated
 * presses. matches and execute each raycast for the mob. execute first moves a short- or
 * long-range weapon to the main hand. Then, using the inventory as it stands after that move, it
 * collects slots for life-saving items or shields and swaps the chosen one into the offhand. The
 * two last-used slots persist between presses until tryClear resets them.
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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * 战斗切换：按快捷键对准生物时，切换副手至护盾/救命物品，
 * 根据距离将武器切换到主手。
 */
public class CombatResolver implements IActionResolver {

    @Override
    public int getPriority() {
        return UHKConfig.getConfig().combat.priority;
    }

    // ---- 武器循环状态 ----
    private int lastCycledWeaponSlot = -1;
    // ---- 副手循环状态 ----
    private int lastCycledOffhandSlot = -1;

    /**
     * Reach in blocks for both the ray and the entity search box; its square is the distance limit
     * given to the entity hit search.
     */
    private static final double MAX_TARGET_DISTANCE = 64.0;

    @Override
    public boolean matches(Minecraft client) {
        if (client.player == null || client.level == null)
            return false;
        if (client.gui.screen() != null)
            return false;

        UHKConfig config = UHKConfig.getConfig();
        if (!config.combat.enable)
            return false;
        if (config.combat.disableOnShift && client.player.isShiftKeyDown())
            return false;

        Entity target = raycastMob(client);
        return target != null && target.isAlive();
    }

    @Override
    public void execute(Minecraft client) {
        Entity target = raycastMob(client);
        if (target == null)
            return;

        UHKConfig config = UHKConfig.getConfig();
        Inventory inventory = client.player.getInventory();

        // ---- 切换主手武器（距离驱动） ----
        double dist = client.player.distanceTo(target);
        // The short list is used at or below shortDistance. With shortDistance 4, a mob 3.5 blocks
        // away selects shortWeapons and one 6 blocks away selects longWeapons.
        List<String> weaponList = dist <= config.combat.shortDistance
                ? config.shortWeapons
                : config.longWeapons;

        List<Integer> weaponSlots = collectMatchingSlots(inventory, weaponList);
        if (!weaponSlots.isEmpty()) {
            // Same wrap-around cycle as the offhand. One index is shared by the short and long
            // lists, so changing list restarts at its first slot unless the old slot is also in
            // the new list. A weapon swapped in from the main inventory is then in the held slot,
            // so that slot is recorded.
            int idx = weaponSlots.indexOf(lastCycledWeaponSlot);
            idx = (idx + 1) % weaponSlots.size();
            lastCycledWeaponSlot = weaponSlots.get(idx);
            switchToSlot(client, inventory, lastCycledWeaponSlot);
            if (lastCycledWeaponSlot >= 9)
                lastCycledWeaponSlot = inventory.getSelectedSlot();
        }

        // ---- 切换副手（生命值驱动） ----
        List<String> desiredList;
        // Below lowHealth the offhand gets life-saving items, otherwise shields; for example,
        // lowHealth 8 and health 6 choose lifeSavingItems.
        if (client.player.getHealth() < config.combat.lowHealth) {
            desiredList = config.lifeSavingItems;
        } else {
            desiredList = config.shields;
        }

        // Collected after the weapon switch, so the slot list reflects where that swap left items.
        List<Integer> offhandSlots = collectMatchingSlots(inventory, desiredList);
        // 如果遇到危险，则只能使用 lifeSavingItems
        if (desiredList == config.lifeSavingItems && offhandSlots.isEmpty()) {
            offhandSlots = collectMatchingSlots(inventory, config.lifeSavingItems);
        }

        if (!offhandSlots.isEmpty()) {
            // Same wrap-around cycle as the weapon: an unset or stale slot restarts at the first
            // match, otherwise the next slot is taken, wrapping at the end.
            int idx = offhandSlots.indexOf(lastCycledOffhandSlot);
            idx = (idx + 1) % offhandSlots.size();
            lastCycledOffhandSlot = offhandSlots.get(idx);
            switchToOffhand(client, inventory, lastCycledOffhandSlot);
        }
    }

    @Override
    public void tryClear(Minecraft client) {
        lastCycledWeaponSlot = -1;
        lastCycledOffhandSlot = -1;
    }

    // ---- 实体检测 ----

    private static Entity raycastMob(Minecraft client) {
        Vec3 eyePos = client.player.getEyePosition();
        Vec3 lookVec = client.player.getViewVector(1.0F);
        Vec3 reachEnd = eyePos.add(lookVec.scale(MAX_TARGET_DISTANCE));
        // The ray ends at the first block in the way, so a mob behind it is not found.
        reachEnd = client.level.clip(new ClipContext(
                eyePos, reachEnd, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, client.player)).getLocation();

        // The box is the player's bounding box stretched 64 blocks along the view and grown by 1
        // on every side, so entities near the ray become candidates.
        AABB searchBox = client.player.getBoundingBox()
                .expandTowards(lookVec.scale(MAX_TARGET_DISTANCE))
                .inflate(1.0);

        // Only alive Mob instances are accepted, so players and non-mob entities are never
        // targeted; among the candidates the segment passes through, the closest one is returned.
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(
                client.player, eyePos, reachEnd, searchBox,
                entity -> entity instanceof Mob && EntitySelector.ENTITY_STILL_ALIVE.test(entity),
                MAX_TARGET_DISTANCE * MAX_TARGET_DISTANCE);

        return hit != null ? hit.getEntity() : null;
    }

    // ---- 物品查找 ----

    /**
     * 收集背包中匹配物品列表的所有槽位。
     * 热栏（0-8）优先，主背包（9-35）随后。
     */
    private static List<Integer> collectMatchingSlots(Inventory inventory, List<String> configList) {
        // Hotbar matches come before main-inventory matches, each group in config-entry order and
        // then slot order, and a slot found by an earlier entry is not added again. Entries
        // starting with '#' are item tags and the rest are single item IDs; unparseable entries
        // are skipped.
        List<Integer> hotbarSlots = new ArrayList<>();
        List<Integer> mainSlots = new ArrayList<>();

        for (String entry : configList) {
            if (entry == null || entry.isBlank())
                continue;

            if (entry.startsWith("#")) {
                Identifier tagId = Identifier.tryParse(entry.substring(1));
                if (tagId == null)
                    continue;
                TagKey<Item> tag = TagKey.create(Registries.ITEM, tagId);

                for (int i = 0; i < 9; i++) {
                    if (hotbarSlots.contains(i))
                        continue;
                    // Non-equipment indices 0-8 are the hotbar and 9-35 the main inventory,
                    // matching the loop bounds.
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
        // A hotbar weapon is just selected. One in the main inventory is swapped into the
        // currently held hotbar slot, passed as the swap button, so the selection stays put.
        if (targetSlot < 9) {
            inventory.setSelectedSlot(targetSlot);
        } else {
            int heldSlot = inventory.getSelectedSlot();
            client.gameMode.handleContainerInput(
                    client.player.containerMenu.containerId,
                    targetSlot, heldSlot,
                    ContainerInput.SWAP,
                    client.player);
        }
    }

    /**
     * 将目标槽位切换至副手。
     * Inventory 槽位 → AbstractContainerMenu 槽位：
     * 热栏 0-8 → 菜单 36-44，主背包 9-35 → 菜单 9-35
     */
    private static void switchToOffhand(Minecraft client, Inventory inventory, int targetInvSlot) {
        // Converts to the menu index per the mapping above: hotbar slot 3 becomes 36 + 3 = 39,
        // while main slot 20 stays 20.
        int menuSlot = targetInvSlot < 9 ? InventoryMenu.USE_ROW_SLOT_START + targetInvSlot : targetInvSlot;
        // With SWAP, passing Inventory.SLOT_OFFHAND as the button exchanges that menu slot with
        // the offhand instead of with a hotbar slot.
        client.gameMode.handleContainerInput(
                client.player.containerMenu.containerId,
                menuSlot,
                Inventory.SLOT_OFFHAND,
                ContainerInput.SWAP,
                client.player);
    }

}
