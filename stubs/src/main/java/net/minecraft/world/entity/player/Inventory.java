// Stand-in for Minecraft's Inventory (not the real class): 36 slots, armor, offhand and the selected hotbar slot.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** Container indices: 0-8 hotbar, 9-35 main, 36-39 armor (feet..head), 40 offhand. */
public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36, SELECTION_SIZE = 9, SLOT_OFFHAND = 40;
    public final Player player;
    private final List<ItemStack> items = filled(INVENTORY_SIZE);
    private final List<ItemStack> equipment = filled(5);
    private int selected;

    public Inventory(Player player) { this.player = player; }

    private static List<ItemStack> filled(int size) {
        ItemStack[] stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.EMPTY);
        return Arrays.asList(stacks);
    }

    public static boolean isHotbarSlot(int slot) { return slot >= 0 && slot < SELECTION_SIZE; }
    public List<ItemStack> getNonEquipmentItems() { return items; }
    public int getSelectedSlot() { return selected; }
    public void setSelectedSlot(int slot) {
        if (!isHotbarSlot(slot)) throw new IllegalArgumentException("Invalid selected slot " + slot);
        selected = slot;
    }
    public ItemStack getSelectedItem() { return items.get(selected); }
    public ItemStack setSelectedItem(ItemStack stack) { return items.set(selected, stack); }

    @Override public int getContainerSize() { return INVENTORY_SIZE + equipment.size(); }
    @Override public ItemStack getItem(int slot) { return slot < INVENTORY_SIZE ? items.get(slot) : equipment.get(slot - INVENTORY_SIZE); }
    @Override public void setItem(int slot, ItemStack stack) {
        if (slot < INVENTORY_SIZE) items.set(slot, stack); else equipment.set(slot - INVENTORY_SIZE, stack);
    }

    public int getFreeSlot() {
        for (int i = 0; i < INVENTORY_SIZE; i++) if (items.get(i).isEmpty()) return i;
        return -1;
    }

    /** Puts the stack into the inventory (selected slot, offhand and matching stacks first, then free slots); shrinks it by what fits. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        int[] order = new int[INVENTORY_SIZE + 2];
        order[0] = selected;
        order[1] = SLOT_OFFHAND;
        for (int i = 0; i < INVENTORY_SIZE; i++) order[i + 2] = i;
        for (int slot : order) {
            ItemStack there = getItem(slot);
            if (!there.isEmpty() && ItemStack.isSameItemSameComponents(there, stack)) {
                int move = Math.min(stack.getCount(), Math.min(there.getMaxStackSize(), getMaxStackSize()) - there.getCount());
                if (move > 0) { there.grow(move); stack.shrink(move); }
                if (stack.isEmpty()) return true;
            }
        }
        for (int free = getFreeSlot(); free >= 0 && !stack.isEmpty(); free = getFreeSlot())
            items.set(free, stack.split(Math.min(stack.getMaxStackSize(), getMaxStackSize())));
        return stack.isEmpty();
    }

    /**
     * Whatever does not fit stays in the stack here, while Minecraft's version drops the leftover
     * in front of the player.
     */
    public void placeItemBackInInventory(ItemStack stack) { add(stack); }

    @Override public void clearContent() {
        for (int i = 0; i < getContainerSize(); i++) setItem(i, ItemStack.EMPTY);
    }
}
