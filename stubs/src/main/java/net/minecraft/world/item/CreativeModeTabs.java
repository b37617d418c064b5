// Stand-in for Minecraft's CreativeModeTabs (not the real class): the vanilla tabs, each vanilla item sorted into one by its id.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.flag.FeatureFlagSet;

public final class CreativeModeTabs {
    private static final Map<ResourceKey<CreativeModeTab>, CreativeModeTab> TABS = new LinkedHashMap<>();
    public static final ResourceKey<CreativeModeTab> BUILDING_BLOCKS = tab("building_blocks", "buildingBlocks", CreativeModeTab.Type.CATEGORY);
    public static final ResourceKey<CreativeModeTab> COLORED_BLOCKS = tab("colored_blocks", "coloredBlocks", CreativeModeTab.Type.CATEGORY);
    public static final ResourceKey<CreativeModeTab> NATURAL_BLOCKS = tab("natural_blocks", "natural", CreativeModeTab.Type.CATEGORY);
    public static final ResourceKey<CreativeModeTab> FUNCTIONAL_BLOCKS = tab("functional_blocks", "functional", CreativeModeTab.Type.CATEGORY);
    public static final ResourceKey<CreativeModeTab> REDSTONE_BLOCKS = tab("redstone_blocks", "redstone", CreativeModeTab.Type.CATEGORY);
    public static final ResourceKey<CreativeModeTab> HOTBAR = tab("hotbar", "hotbar", CreativeModeTab.Type.HOTBAR);
    public static final ResourceKey<CreativeModeTab> SEARCH = tab("search", "search", CreativeModeTab.Type.SEARCH);
    public static final ResourceKey<CreativeModeTab> TOOLS_AND_UTILITIES = tab("tools_and_utilities", "tools", CreativeModeTab.Type.CATEGORY);
    public static final ResourceKey<CreativeModeTab> COMBAT = tab("combat", "combat", CreativeModeTab.Type.CATEGORY);
    public static final ResourceKey<CreativeModeTab> FOOD_AND_DRINKS = tab("food_and_drinks", "foodAndDrink", CreativeModeTab.Type.CATEGORY);
    public static final ResourceKey<CreativeModeTab> INGREDIENTS = tab("ingredients", "ingredients", CreativeModeTab.Type.CATEGORY);
    public static final ResourceKey<CreativeModeTab> SPAWN_EGGS = tab("spawn_eggs", "spawnEggs", CreativeModeTab.Type.CATEGORY);
    public static final ResourceKey<CreativeModeTab> OP_BLOCKS = tab("op_blocks", "op", CreativeModeTab.Type.CATEGORY);
    public static final ResourceKey<CreativeModeTab> INVENTORY = tab("inventory", "inventory", CreativeModeTab.Type.INVENTORY);
    private static boolean hasPermissions;

    private CreativeModeTabs() {}

    private static ResourceKey<CreativeModeTab> tab(String id, String langKey, CreativeModeTab.Type type) {
        ResourceKey<CreativeModeTab> key = ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace(id));
        CreativeModeTab tab = new CreativeModeTab(key, Component.translatable("itemGroup." + langKey), type, output -> {
            if (type == CreativeModeTab.Type.SEARCH) {
                for (CreativeModeTab other : TABS.values()) if (other.getType() == CreativeModeTab.Type.CATEGORY) other.getDisplayItems().forEach(output::accept);
            } else if (type == CreativeModeTab.Type.CATEGORY) {
                for (Item item : BuiltInRegistries.ITEM) if (key.equals(tabOf(item))) output.accept(item);
            }
        });
        TABS.put(key, Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, key, tab));
        return key;
    }

    /** Rebuilds every tab (search last, as it gathers the others); true as the contents were rebuilt. */
    public static boolean tryRebuildTabContents(FeatureFlagSet enabledFeatures, boolean hasPermissions, HolderLookup.Provider registries) {
        // Minecraft rebuilds and returns true only when the features, permissions or registries
        // changed; here every call rebuilds, and enabledFeatures and registries are ignored.
        CreativeModeTabs.hasPermissions = hasPermissions;
        TABS.values().stream().filter(tab -> tab.getType() != CreativeModeTab.Type.SEARCH).forEach(CreativeModeTab::buildContents);
        TABS.get(SEARCH).buildContents();
        return true;
    }

    /** The tabs shown, in vanilla order (the operator tab only with permissions). */
    public static List<CreativeModeTab> tabs() {
        List<CreativeModeTab> shown = new ArrayList<>(TABS.values());
        if (!hasPermissions) shown.remove(TABS.get(OP_BLOCKS));
        return shown;
    }

    /** Sorts a vanilla item into a tab by the words in its id; items of other namespaces join tabs only through Fabric's event. */
    static ResourceKey<CreativeModeTab> tabOf(Item item) {
        // Minecraft lists each tab's items by hand, and an item may sit in several tabs; here each
        // vanilla item lands in exactly one tab chosen from words in its id, so placements can
        // differ from the game's.
        Identifier id = BuiltInRegistries.ITEM.getKey(item);
        if (id == null || !id.getNamespace().equals("minecraft") || item == Items.AIR) return null;
        String path = id.getPath();
        if (item instanceof BlockItem) {
            if (has(path, "slime_block", "honey_block")) return REDSTONE_BLOCKS;
            if (has(path, "chest", "barrel", "beehive", "jukebox", "end_portal_frame", "respawn_anchor", "glowstone")) return FUNCTIONAL_BLOCKS;
            if (has(path, "dirt", "grass", "log", "sapling", "cobweb", "bedrock", "soul_sand", "bee_nest", "hay_block", "farmland")) return NATURAL_BLOCKS;
            return BUILDING_BLOCKS;
        }
        if (path.endsWith("bow") || has(path, "sword", "spear", "mace", "trident", "shield", "totem", "wind_charge")) return COMBAT;
        if (has(path, "pickaxe", "_axe", "shovel", "hoe", "shears", "bucket", "boat", "elytra", "music_disc", "ender_pearl", "ender_eye", "bone_meal"))
            return TOOLS_AND_UTILITIES;
        if (has(path, "carrot", "potato", "chorus_fruit", "berries")) return FOOD_AND_DRINKS;
        return INGREDIENTS;
    }

    private static boolean has(String path, String... words) {
        for (String word : words) if (path.contains(word)) return true;
        return false;
    }
}
