// Stand-in for Minecraft's ItemStack (not the real class): an item, a count and a data-component map.
package net.minecraft.world.item;

import java.util.Optional;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0, new DataComponentMap());
    private final Item item;
    private int count;
    private final DataComponentMap components;

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        // Starts with an empty component map, unlike the real ItemStack, whose components default
        // to those of its item, so get, has and getComponents here see none of the item's
        // defaults.
        this(item == null ? null : item.asItem(), count, new DataComponentMap());
    }

    private ItemStack(Item item, int count, DataComponentMap components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    public boolean isEmpty() { return this == EMPTY || item == null || item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { if (this != EMPTY) this.count = count; }
    public void grow(int amount) { setCount(count + amount); }
    public void shrink(int amount) { grow(-amount); }
    /**
     * Reads the item's default stack size; the real method reads the stack's max stack size
     * component, so changing that component has no effect here.
     */
    public int getMaxStackSize() { return getItem().getDefaultMaxStackSize(); }

    /** Takes up to `amount` items off this stack into a new stack. */
    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }
    public ItemStack copy() { return isEmpty() ? EMPTY : new ItemStack(item, count, components.copy()); }
    public ItemStack copyWithCount(int count) { ItemStack copy = copy(); copy.setCount(count); return copy.isEmpty() ? EMPTY : copy; }

    public boolean is(Item item) { return getItem() == item; }
    public boolean is(TagKey<Item> tag) { return BuiltInRegistries.ITEM.isInTag(tag, getItem()); }

    public DataComponentMap getComponents() { return components; }
    public boolean has(DataComponentType<?> type) { return components.has(type); }
    public <T> T get(DataComponentType<? extends T> type) { return components.get(type); }
    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) { return components.getOrDefault(type, fallback); }
    public <T> T set(DataComponentType<T> type, T value) { return this == EMPTY ? null : components.set(type, value); }
    public <T> T remove(DataComponentType<? extends T> type) { return this == EMPTY ? null : components.remove(type); }

    public Component getHoverName() { return getItem().getName(this); }
    public float getDestroySpeed(BlockState state) { return getItem().getDestroySpeed(this, state); }
    public boolean isCorrectToolForDrops(BlockState state) { return getItem().isCorrectToolForDrops(this, state); }
    public InteractionResult useOn(UseOnContext context) { return getItem().useOn(context); }
    public InteractionResult use(Level level, Player player, InteractionHand hand) { return getItem().use(level, player, hand); }
    public Optional<TooltipComponent> getTooltipImage() { return getItem().getTooltipImage(this); }

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.getItem() == b.getItem(); }
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && (a.isEmpty() && b.isEmpty() || a.components.equals(b.components));
    }

    @Override public String toString() { return getCount() + " " + getItem(); }
}
