/*
 * Either opens the container under the crosshair and, once its screen appears, moves matching
 * items in and closes it, or moves matching items into a container screen that is already open.
 * Opening spans several ticks. execute right-clicks the block and enters WAITING_FOR_OPEN. A tick
 * listener registered in the constructor then polls until a container screen shows, transfers the
 * items, and closes it. An item matches when the container already holds a stack of the same item
 * type.
 */
package com.syletro.client.universalhotkey.ActionResolver;

import com.syletro.client.universalhotkey.Config.UHKConfig;

import java.util.HashSet;
import java.util.Set;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.transfer.v1.item.ItemStorage;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.EnderChestBlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * 容器操作：
 * <ul>
 *   <li>未打开容器：右键普通容器（箱子、末影箱等）</li>
 *   <li>已打开容器：将背包中与容器内同类的物品快速转移进容器</li>
 * </ul>
 */
public class ContainerResolver implements IActionResolver {

    private enum State {
        IDLE,
        WAITING_FOR_OPEN
    }

    /**
     * Stays IDLE until execute sends a right-click. It returns to IDLE when the screen opens, when
     * the player is gone, or when tryClear runs, which the manager triggers after two idle
     * seconds. This way a click that opens nothing cannot leave the state stuck.
     */
    private State state = State.IDLE;
    private BlockPos targetPos;
    private int savedSlot = -1;

    public ContainerResolver() {
        ClientTickEvents.END_CLIENT_TICK.register(this::onClientTick);
    }

    @Override
    public int getPriority() {
        return UHKConfig.getConfig().container.priority;
    }

    @Override
    public boolean matches(Minecraft client) {
        if (client.player == null || client.level == null)
            return false;

        UHKConfig config = UHKConfig.getConfig();
        if (!config.container.enable)
            return false;

        // 已经在执行容器操作流程中
        if (state == State.WAITING_FOR_OPEN)
            return false;

        // 已打开容器菜单 → 匹配快速放回
        if (isContainerScreenOpen(client))
            return true;

        // 未打开容器 → 需要 disableOnShift 门控
        if (config.container.disableOnShift && client.player.isShiftKeyDown())
            return false;

        // Reached only when idle with no container screen open; the shift gate above applies only
        // to opening, not to moving items into an open screen. A press while waiting has already
        // returned false, which lets lower-priority resolvers handle it.
        return isLookingAtContainer(client);
    }

    @Override
    public void execute(Minecraft client) {
        if (isContainerScreenOpen(client)) {
            // 已打开容器菜单，快速放回
            transferMatchingItems(client);
            return;
        }

        // 未打开容器：右键打开
        HitResult hit = client.hitResult;
        if (hit == null || hit.getType() != HitResult.Type.BLOCK)
            return;
        BlockHitResult blockHit = (BlockHitResult) hit;
        targetPos = blockHit.getBlockPos();

        Inventory inventory = client.player.getInventory();
        savedSlot = inventory.getSelectedSlot();

        // Clicks with an empty hand when the hotbar has one, so the held item is not used on the
        // block; with no empty slot, the held item is used. The previous selection is restored
        // right after the click.
        int emptySlot = findEmptyHotbarSlot(inventory);
        if (emptySlot >= 0)
            inventory.setSelectedSlot(emptySlot);

        client.gameMode.useItemOn(client.player, InteractionHand.MAIN_HAND, blockHit);

        inventory.setSelectedSlot(savedSlot);
        savedSlot = -1;

        // The screen arrives from the server later, so the transfer is left to onClientTick.
        state = State.WAITING_FOR_OPEN;
    }

    @Override
    public void tryClear(Minecraft client) {
        state = State.IDLE;
        targetPos = null;
        savedSlot = -1;
    }

    // ---- 每 tick 轮询 ----

    private void onClientTick(Minecraft client) {
        if (state != State.WAITING_FOR_OPEN)
            return;
        if (client.player == null) {
            state = State.IDLE;
            targetPos = null;
            return;
        }

        // Keeps polling each tick until a container screen opens; the inventory screens are
        // excluded, so opening the player's own inventory does not trigger the transfer.
        if (isContainerScreenOpen(client)) {
            transferMatchingItems(client);
            // 打开后立即关闭容器菜单
            closeContainer(client);
            state = State.IDLE;
            targetPos = null;
        }
    }

    // ---- 容器状态检测 ----

    private static boolean isContainerScreenOpen(Minecraft client) {
        // With no screen nothing is open. The survival and creative inventory screens are rejected
        // below because they are AbstractContainerScreens too but show no separate container.
        if (client.gui.screen() == null)
            return false;
        // 排除玩家自己的背包界面
        if (client.gui.screen() instanceof InventoryScreen)
            return false;
        if (client.gui.screen() instanceof CreativeModeInventoryScreen)
            return false;
        return client.gui.screen() instanceof AbstractContainerScreen;
    }

    private static boolean isLookingAtContainer(Minecraft client) {
        HitResult hit = client.hitResult;
        if (hit == null || hit.getType() != HitResult.Type.BLOCK)
            return false;

        BlockHitResult blockHit = (BlockHitResult) hit;
        BlockPos pos = blockHit.getBlockPos();
        BlockEntity be = client.level.getBlockEntity(pos);
        // Accepts Container block entities, ender chests, which are checked separately, and any
        // block exposing Fabric item storage.
        if (be instanceof Container)
            return true;
        if (be instanceof EnderChestBlockEntity)
            return true;
        // Fabric Storage API
        if (ItemStorage.SIDED.find(client.level, pos, null) != null)
            return true;
        return false;
    }

    // ---- 物品转移 ----

    private static void transferMatchingItems(Minecraft client) {
        AbstractContainerMenu menu = client.player.containerMenu;
        Inventory playerInventory = client.player.getInventory();

        // 收集容器中已有物品的类型
        Set<Item> containerItemTypes = new HashSet<>();
        // Slots not backed by the player's Inventory belong to the container. Their item types are
        // collected before any move, so the set stays fixed during the transfer.
        for (Slot slot : menu.slots) {
            if (slot.container != playerInventory) {
                ItemStack stack = slot.getItem();
                if (!stack.isEmpty()) {
                    containerItemTypes.add(stack.getItem());
                }
            }
        }
        // An empty container has no types to match, so nothing is moved into it.
        if (containerItemTypes.isEmpty())
            return;

        // 遍历背包，快速转移匹配物品
        for (Slot slot : menu.slots) {
            if (slot.container != playerInventory)
                continue;
            ItemStack stack = slot.getItem();
            if (stack.isEmpty())
                continue;
            // Matching compares the Item alone, not its components. With cobblestone in the chest,
            // each cobblestone stack in the inventory gets one QUICK_MOVE and dirt stays put.
            if (containerItemTypes.contains(stack.getItem())) {
                client.gameMode.handleContainerInput(menu.containerId, slot.index, 0,
                        ContainerInput.QUICK_MOVE, client.player);
            }
        }
    }

    private static void closeContainer(Minecraft client) {
        // 客户端关闭
        client.player.closeContainer();
        if (client.gui.screen() instanceof AbstractContainerScreen) {
            client.gui.screen().onClose();
        }
    }

    // ---- 工具方法 ----

    private static int findEmptyHotbarSlot(Inventory inventory) {
        // Returns the lowest empty hotbar index, or -1 when all nine slots hold items.
        for (int i = 0; i < 9; ++i) {
            if (inventory.getNonEquipmentItems().get(i).isEmpty()) {
                return i;
            }
        }
        return -1;
    }
}
