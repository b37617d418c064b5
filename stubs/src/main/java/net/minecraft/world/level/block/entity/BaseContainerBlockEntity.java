// Stand-in for Minecraft's BaseContainerBlockEntity (not the real class): 27 slots that open as a three-row chest menu.
package net.minecraft.world.level.block.entity;

import java.util.Arrays;
import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BaseContainerBlockEntity extends BlockEntity implements Container, MenuProvider {
    /**
     * Every container here has a fixed 27 slots that saveAdditional never writes, so contents
     * don't persist; the game's container subclasses choose their own size and save their items.
     */
    private final ItemStack[] items = new ItemStack[27];

    protected BaseContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        Arrays.fill(items, ItemStack.EMPTY);
    }

    @Override public int getContainerSize() { return items.length; }
    @Override public ItemStack getItem(int slot) { return items[slot]; }
    @Override public void setItem(int slot, ItemStack stack) { items[slot] = stack; setChanged(); }
    @Override public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) { return ChestMenu.threeRows(containerId, inventory, this); }
}
