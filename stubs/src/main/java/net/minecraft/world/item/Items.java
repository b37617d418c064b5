// Stand-in for Minecraft's Items (not the real class): an item for every vanilla block, the vanilla items the mods name, and their tags.
package net.minecraft.world.item;

import java.util.List;
import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = registerBlockItems();
    public static final Item DIRT = item("dirt");
    public static final Item COBBLESTONE = item("cobblestone");
    public static final Item OAK_PLANKS = item("oak_planks");
    public static final Item COBWEB = item("cobweb");
    public static final Item WHITE_BED = item("white_bed");
    public static final Item LADDER = item("ladder");
    public static final Item SCAFFOLDING = item("scaffolding");
    public static final Item VINE = item("vine");
    public static final Item TWISTING_VINES = item("twisting_vines");
    public static final Item WEEPING_VINES = item("weeping_vines");
    public static final Item NETHER_WART = item("nether_wart");
    public static final Item SWEET_BERRIES = item("sweet_berries");
    public static final Item WHEAT_SEEDS = item("wheat_seeds");
    public static final Item BEETROOT_SEEDS = item("beetroot_seeds");
    public static final Item CARROT = item("carrot");
    public static final Item POTATO = item("potato");
    public static final Item TORCHFLOWER_SEEDS = item("torchflower_seeds");
    public static final Item PITCHER_POD = item("pitcher_pod");

    public static final Item WOODEN_SWORD = sword("wooden_sword", ToolMaterial.WOOD);
    public static final Item WOODEN_SHOVEL = tool("wooden_shovel", ToolMaterial.WOOD, "shovel");
    public static final Item WOODEN_PICKAXE = tool("wooden_pickaxe", ToolMaterial.WOOD, "pickaxe");
    public static final Item WOODEN_AXE = tool("wooden_axe", ToolMaterial.WOOD, "axe");
    public static final Item WOODEN_HOE = tool("wooden_hoe", ToolMaterial.WOOD, "hoe");
    public static final Item STONE_SWORD = sword("stone_sword", ToolMaterial.STONE);
    public static final Item STONE_SHOVEL = tool("stone_shovel", ToolMaterial.STONE, "shovel");
    public static final Item STONE_PICKAXE = tool("stone_pickaxe", ToolMaterial.STONE, "pickaxe");
    public static final Item STONE_AXE = tool("stone_axe", ToolMaterial.STONE, "axe");
    public static final Item STONE_HOE = tool("stone_hoe", ToolMaterial.STONE, "hoe");
    public static final Item IRON_SWORD = sword("iron_sword", ToolMaterial.IRON);
    public static final Item IRON_SHOVEL = tool("iron_shovel", ToolMaterial.IRON, "shovel");
    public static final Item IRON_PICKAXE = tool("iron_pickaxe", ToolMaterial.IRON, "pickaxe");
    public static final Item IRON_AXE = tool("iron_axe", ToolMaterial.IRON, "axe");
    public static final Item IRON_HOE = tool("iron_hoe", ToolMaterial.IRON, "hoe");
    public static final Item GOLDEN_SWORD = sword("golden_sword", ToolMaterial.GOLD);
    public static final Item GOLDEN_SHOVEL = tool("golden_shovel", ToolMaterial.GOLD, "shovel");
    public static final Item GOLDEN_PICKAXE = tool("golden_pickaxe", ToolMaterial.GOLD, "pickaxe");
    public static final Item GOLDEN_AXE = tool("golden_axe", ToolMaterial.GOLD, "axe");
    public static final Item GOLDEN_HOE = tool("golden_hoe", ToolMaterial.GOLD, "hoe");
    public static final Item DIAMOND_SWORD = sword("diamond_sword", ToolMaterial.DIAMOND);
    public static final Item DIAMOND_SHOVEL = tool("diamond_shovel", ToolMaterial.DIAMOND, "shovel");
    public static final Item DIAMOND_PICKAXE = tool("diamond_pickaxe", ToolMaterial.DIAMOND, "pickaxe");
    public static final Item DIAMOND_AXE = tool("diamond_axe", ToolMaterial.DIAMOND, "axe");
    public static final Item DIAMOND_HOE = tool("diamond_hoe", ToolMaterial.DIAMOND, "hoe");
    public static final Item NETHERITE_SWORD = sword("netherite_sword", ToolMaterial.NETHERITE);
    public static final Item NETHERITE_SHOVEL = tool("netherite_shovel", ToolMaterial.NETHERITE, "shovel");
    public static final Item NETHERITE_PICKAXE = tool("netherite_pickaxe", ToolMaterial.NETHERITE, "pickaxe");
    public static final Item NETHERITE_AXE = tool("netherite_axe", ToolMaterial.NETHERITE, "axe");
    public static final Item NETHERITE_HOE = tool("netherite_hoe", ToolMaterial.NETHERITE, "hoe");
    public static final Item WOODEN_SPEAR = weapon("wooden_spear", "spears");
    public static final Item STONE_SPEAR = weapon("stone_spear", "spears");
    public static final Item IRON_SPEAR = weapon("iron_spear", "spears");
    public static final Item DIAMOND_SPEAR = weapon("diamond_spear", "spears");
    /**
     * Real shears also mine leaves, wool and vines fast; this tool knows only cobweb.
     */
    public static final Item SHEARS = register("shears", Item::new, new Item.Properties().durability(238).tool(cobwebTool()));
    /**
     * weapon only caps stacks at 1; the real mace, trident, bow, crossbow, shield and elytra also
     * carry durability and other components.
     */
    public static final Item MACE = weapon("mace", null);
    public static final Item TRIDENT = weapon("trident", null);
    public static final Item BOW = weapon("bow", null);
    public static final Item CROSSBOW = weapon("crossbow", null);
    public static final Item SHIELD = weapon("shield", null);
    public static final Item TOTEM_OF_UNDYING = weapon("totem_of_undying", null);
    public static final Item ELYTRA = weapon("elytra", null);
    public static final Item WIND_CHARGE = item("wind_charge");
    public static final Item ENDER_PEARL = register("ender_pearl", Item::new, new Item.Properties().stacksTo(16));
    public static final Item ENDER_EYE = item("ender_eye");
    public static final Item CHORUS_FRUIT = item("chorus_fruit");
    public static final Item BONE_MEAL = item("bone_meal");
    public static final Item GLASS_BOTTLE = item("glass_bottle");
    public static final Item WATER_BUCKET = bucket("water_bucket");
    public static final Item POWDER_SNOW_BUCKET = bucket("powder_snow_bucket");
    public static final Item SALMON_BUCKET = bucket("salmon_bucket");
    public static final Item COD_BUCKET = bucket("cod_bucket");
    public static final Item TROPICAL_FISH_BUCKET = bucket("tropical_fish_bucket");
    public static final Item PUFFERFISH_BUCKET = bucket("pufferfish_bucket");
    public static final Item AXOLOTL_BUCKET = bucket("axolotl_bucket");
    public static final Item TADPOLE_BUCKET = bucket("tadpole_bucket");
    public static final Item STICK = item("stick");
    public static final Item MUSIC_DISC_13 = disc("music_disc_13");
    public static final Item MUSIC_DISC_CAT = disc("music_disc_cat");
    public static final Item MUSIC_DISC_BLOCKS = disc("music_disc_blocks");
    public static final Item MUSIC_DISC_PIGSTEP = disc("music_disc_pigstep");

    static {
        for (String wood : new String[] {"oak", "spruce", "birch", "jungle", "acacia", "dark_oak", "mangrove", "cherry", "pale_oak"}) {
            tagged(register(wood + "_boat", Item::new, new Item.Properties().stacksTo(1)), "boats");
            tagged(register(wood + "_chest_boat", Item::new, new Item.Properties().stacksTo(1)), "chest_boats");
        }
        for (Item seeds : new Item[] {WHEAT_SEEDS, POTATO, CARROT, BEETROOT_SEEDS, TORCHFLOWER_SEEDS, PITCHER_POD}) tagged(seeds, "villager_plantable_seeds");
    }

    private Items() {}

    /** Registers the item, or gives the item already under that id (a block's item). */
    private static Item register(String path, Function<Item.Properties, Item> factory, Item.Properties properties) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(path));
        Item existing = BuiltInRegistries.ITEM.getValue(key);
        // The real registry refuses a key registered twice; here an id a block item already holds
        // returns that block item and drops the new properties, so COBWEB, LADDER or SCAFFOLDING
        // stay block items stacking to 64.
        return existing != null ? existing : Registry.register(BuiltInRegistries.ITEM, key, factory.apply(properties.setId(key)));
    }
    private static Item item(String path) { return register(path, Item::new, new Item.Properties()); }
    private static Item bucket(String path) { return register(path, Item::new, new Item.Properties().stacksTo(1)); }
    private static Item disc(String path) { return tagged(register(path, Item::new, new Item.Properties().stacksTo(1)), "music_discs"); }
    private static Item weapon(String path, String tag) { return tagged(register(path, Item::new, new Item.Properties().stacksTo(1)), tag); }
    private static Item tool(String path, ToolMaterial material, String kind) {
        return tagged(register(path, Item::new, new Item.Properties().tool(material, Item.blockTag("mineable/" + kind))), kind.equals("axe") ? "axes" : kind + "s");
    }
    private static Item sword(String path, ToolMaterial material) {
        // The real sword also mines some other blocks at a lower speed; this tool knows only
        // cobweb.
        return tagged(register(path, Item::new, new Item.Properties().durability(material.durability()).tool(cobwebTool())), "swords");
    }
    private static Item tagged(Item item, String tag) {
        // Item tags are filled in code here; in the real game they come from data-pack tag files
        // when data loads.
        if (tag != null) BuiltInRegistries.ITEM.addToTag(TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace(tag)), item);
        return item;
    }
    /** Shears and swords: of the blocks here, they cut only cobweb fast (and get its drops). */
    private static Item.Tool cobwebTool() { return new Item.Tool(List.of(new Item.Tool.Rule(block -> block == Blocks.COBWEB, 15.0F, true))); }

    /** Registers AIR, then a block item for every vanilla block but the fluids. */
    private static Item registerBlockItems() {
        Block air = Blocks.AIR;
        Item airItem = item("air");
        for (Block block : BuiltInRegistries.BLOCK.stream().toList()) {
            Identifier id = BuiltInRegistries.BLOCK.getKey(block);
            // The real game has no item for some blocks, such as fire or wall torches; here every
            // block but air and water gets one.
            if (!id.getNamespace().equals("minecraft") || block == air || block == Blocks.WATER) continue;
            register(id.getPath(), properties -> new BlockItem(block, properties), new Item.Properties().useBlockDescriptionPrefix());
        }
        return airItem;
    }
}
