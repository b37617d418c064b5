// Stand-in for Minecraft's AbstractContainerMenu (not the real class): slots and the clicks the mods send.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Slot contents and the carried stack are never synced to another side, unlike Minecraft's menu,
 * which tracks them and sends changes.
 */
public abstract class AbstractContainerMenu {
    public final int containerId;
    public final List<Slot> slots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(int containerId) { this.containerId = containerId; }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    /** The 27 main slots, then the 9 hotbar slots of the player's inventory. */
    protected void addStandardInventorySlots(Inventory inventory, int left, int top) {
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col + row * 9 + 9, left + col * 18, top + row * 18));
        for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col, left + col * 18, top + 58));
    }

    public abstract ItemStack quickMoveStack(Player player, int index);
    public void removed(Player player) {
        if (!carried.isEmpty()) { player.getInventory().placeItemBackInInventory(carried); carried = ItemStack.EMPTY; }
    }

    /**
     * Clone, quick-craft and pickup-all clicks do nothing in this stub, while Minecraft handles
     * each of them.
     */
    public void clicked(int slotIndex, int button, ContainerInput input, Player player) {
        Inventory inventory = player.getInventory();
        if (input == ContainerInput.QUICK_MOVE) {
            if (slotIndex < 0) return;
            Slot slot = slots.get(slotIndex);
            if (!slot.mayPickup(player)) return;
            ItemStack moved = quickMoveStack(player, slotIndex);
            while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) moved = quickMoveStack(player, slotIndex);
        } else if (input == ContainerInput.SWAP) {
            if (slotIndex < 0 || !(button >= 0 && button < 9 || button == Inventory.SLOT_OFFHAND)) return;
            Slot slot = slots.get(slotIndex);
            ItemStack fromInventory = inventory.getItem(button);
            ItemStack fromSlot = slot.getItem();
            if (fromInventory.isEmpty() && fromSlot.isEmpty()) return;
            if (!fromInventory.isEmpty() && !slot.mayPlace(fromInventory)) return;
            inventory.setItem(button, fromSlot);
            slot.set(fromInventory);
        } else if (input == ContainerInput.PICKUP) {
            if (slotIndex < 0) {
                // A click outside the slots deletes the carried stack here; Minecraft drops it in
                // front of the player instead.
                carried = ItemStack.EMPTY;
                return;
            }
            Slot slot = slots.get(slotIndex);
            ItemStack inSlot = slot.getItem();
            if (carried.isEmpty()) {
                if (!inSlot.isEmpty() && slot.mayPickup(player))
                    carried = slot.remove(button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2);
            } else if (slot.mayPlace(carried)) {
                if (inSlot.isEmpty()) {
                    slot.set(carried.split(button == 0 ? carried.getCount() : 1));
                } else if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                    int move = Math.min(button == 0 ? carried.getCount() : 1, slot.getMaxStackSize(inSlot) - inSlot.getCount());
                    if (move > 0) { inSlot.grow(move); carried.shrink(move); slot.setChanged(); }
                } else {
                    slot.set(carried);
                    carried = inSlot;
                }
            }
        } else if (input == ContainerInput.THROW) {
            // The removed items simply vanish here, while Minecraft throws them into the world as
            // an item entity.
            if (slotIndex >= 0) slots.get(slotIndex).remove(button == 0 ? 1 : slots.get(slotIndex).getItem().getCount());
        }
    }

    /** Merges into matching stacks first, then fills empty slots, within [start, end). */
    /** Shift-click of a slot: move puts its stack elsewhere; returns what the slot held, or EMPTY when nothing moved. */
    protected ItemStack quickMove(int index, java.util.function.Predicate<ItemStack> move) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack before = stack.copy();
        if (!move.test(stack)) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY); else slot.setChanged();
        return before;
    }

    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
                Slot slot = slots.get(reverse ? end - 1 - n : start + n);
                ItemStack target = slot.getItem();
                if (pass == 0 && !target.isEmpty() && ItemStack.isSameItemSameComponents(stack, target)) {
                    int move = Math.min(stack.getCount(), slot.getMaxStackSize(target) - target.getCount());
                    if (move > 0) { target.grow(move); stack.shrink(move); slot.setChanged(); moved = true; }
                } else if (pass == 1 && target.isEmpty() && slot.mayPlace(stack)) {
                    slot.set(stack.split(slot.getMaxStackSize(stack)));
                    moved = true;
                }
            }
        }
        return moved;
    }
}
