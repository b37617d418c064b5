// Stand-in for Minecraft's CreativeModeTab (not the real class): a named list of item stacks, filled on rebuild.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final ResourceKey<CreativeModeTab> key;
    private final Component displayName;
    private final Type type;
    private final Consumer<Output> generator;
    private List<ItemStack> displayItems = List.of();

    public CreativeModeTab(ResourceKey<CreativeModeTab> key, Component displayName, Type type, Consumer<Output> generator) {
        this.key = key;
        this.displayName = displayName;
        this.type = type;
        this.generator = generator;
    }

    public Component getDisplayName() { return displayName; }
    public Type getType() { return type; }
    public Collection<ItemStack> getDisplayItems() { return displayItems; }

    /** Fills the tab from its generator, then lets Fabric's modify-output listeners add to it. */
    public void buildContents() {
        List<ItemStack> items = new ArrayList<>();
        // This output accepts any stack, duplicates and counts above one included; Minecraft's tab
        // output throws on both.
        Output output = items::add;
        generator.accept(output);
        CreativeModeTabEvents.modifyOutputEvent(key).invoker().modifyOutput(output);
        displayItems = List.copyOf(items);
    }

    public enum Type { CATEGORY, INVENTORY, HOTBAR, SEARCH }

    public interface Output {
        void accept(ItemStack stack);

        default void accept(ItemLike item) { accept(new ItemStack(item)); }
    }
}
