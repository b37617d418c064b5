// Stand-in for Minecraft's ChestMenu (not the real class): a chest or barrel container above the player's inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ChestMenu extends AbstractContainerMenu {
    private final Container container;
    private final int containerRows;

    public ChestMenu(int containerId, Inventory inventory, Container container, int rows) {
        super(containerId);
        this.container = container;
        this.containerRows = rows;
        // This stub never checks that the container holds rows times 9 slots, a check Minecraft's
        // ChestMenu makes.
        container.startOpen(inventory.player);
        for (int row = 0; row < rows; row++)
            for (int col = 0; col < 9; col++) addSlot(new Slot(container, col + row * 9, 8 + col * 18, 18 + row * 18));
        addStandardInventorySlots(inventory, 8, 31 + rows * 18);
    }

    public static ChestMenu threeRows(int containerId, Inventory inventory, Container container) { return new ChestMenu(containerId, inventory, container, 3); }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        int containerEnd = containerRows * 9;
        return quickMove(index, stack -> index < containerEnd ? moveItemStackTo(stack, containerEnd, slots.size(), true) : moveItemStackTo(stack, 0, containerEnd, false));
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        container.stopOpen(player);
    }
}
