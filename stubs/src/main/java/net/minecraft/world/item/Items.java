// Stand-in for Minecraft's Items (not the real class): an item for every vanilla block, the vanilla items the mods name, and their tags.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    /** Items whose id differs from the block they place. */
    private static final Map<String, String> BLOCK_ITEM_IDS = Map.of("redstone_wire", "redstone", "tripwire", "string", "wheat", "wheat_seeds",
            "carrots", "carrot", "potatoes", "potato", "beetroots", "beetroot_seeds", "cocoa", "cocoa_beans", "sweet_berry_bush", "sweet_berries",
            "torchflower_crop", "torchflower_seeds", "pitcher_crop", "pitcher_pod");
    /** Blocks with no item form. */
    private static final Predicate<String> NO_ITEM = path -> path.endsWith("air") || path.startsWith("potted_") || path.contains("wall_torch")
            || path.contains("_wall_") || path.equals("water") || path.equals("lava") || path.equals("fire") || path.equals("soul_fire") || path.endsWith("portal")
            || path.equals("end_gateway") || path.equals("moving_piston") || path.equals("piston_head") || path.equals("bubble_column")
            || path.equals("powder_snow") || path.endsWith("_plant") || path.startsWith("attached_") || path.equals("pumpkin_stem") || path.equals("melon_stem")
            || path.equals("frosted_ice") || path.equals("cave_vines") || path.equals("tall_seagrass") || path.equals("bamboo_sapling")
            || path.endsWith("_cauldron");

    public static final Item AIR = registerBlockItems();
    public static final Item STONE = item("stone");
    public static final Item DIRT = item("dirt");
    public static final Item GRASS_BLOCK = item("grass_block");
    public static final Item COBBLESTONE = item("cobblestone");
    public static final Item OAK_PLANKS = item("oak_planks");
    public static final Item OAK_LOG = item("oak_log");
    public static final Item GLASS = item("glass");
    public static final Item CHEST = item("chest");
    public static final Item BARREL = item("barrel");
    public static final Item OBSIDIAN = item("obsidian");
    public static final Item HAY_BLOCK = item("hay_block");
    public static final Item COBWEB = item("cobweb");
    public static final Item SLIME_BLOCK = item("slime_block");
    public static final Item HONEY_BLOCK = item("honey_block");
    public static final Item WHITE_BED = item("white_bed");
    public static final Item LADDER = item("ladder");
    public static final Item SCAFFOLDING = item("scaffolding");
    public static final Item VINE = item("vine");
    public static final Item TWISTING_VINES = item("twisting_vines");
    public static final Item WEEPING_VINES = item("weeping_vines");
    public static final Item GLOWSTONE = item("glowstone");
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
    public static final Item SHEARS = register("shears", Item::new, new Item.Properties().durability(238).tool(new Item.Tool(List.of(
            new Item.Tool.Rule(Items::isCobweb, 15.0F, true), new Item.Tool.Rule(blockTag("leaves"), 15.0F, true),
            new Item.Tool.Rule(blockTag("wool"), 5.0F, true), new Item.Tool.Rule(block -> path(block).contains("vine"), 2.0F, true)))));
    public static final Item MACE = weapon("mace", null);
    public static final Item TRIDENT = weapon("trident", null);
    public static final Item BOW = weapon("bow", null);
    public static final Item CROSSBOW = weapon("crossbow", null);
    public static final Item SHIELD = weapon("shield", null);
    public static final Item TOTEM_OF_UNDYING = weapon("totem_of_undying", null);
    public static final Item ELYTRA = weapon("elytra", null);
    public static final Item ARROW = item("arrow");
    public static final Item WIND_CHARGE = item("wind_charge");
    public static final Item ENDER_PEARL = register("ender_pearl", Item::new, new Item.Properties().stacksTo(16));
    public static final Item ENDER_EYE = item("ender_eye");
    public static final Item CHORUS_FRUIT = item("chorus_fruit");
    public static final Item BONE_MEAL = item("bone_meal");
    public static final Item GLASS_BOTTLE = item("glass_bottle");
    public static final Item BUCKET = register("bucket", Item::new, new Item.Properties().stacksTo(16));
    public static final Item WATER_BUCKET = bucket("water_bucket");
    public static final Item LAVA_BUCKET = bucket("lava_bucket");
    public static final Item POWDER_SNOW_BUCKET = bucket("powder_snow_bucket");
    public static final Item SALMON_BUCKET = bucket("salmon_bucket");
    public static final Item COD_BUCKET = bucket("cod_bucket");
    public static final Item TROPICAL_FISH_BUCKET = bucket("tropical_fish_bucket");
    public static final Item PUFFERFISH_BUCKET = bucket("pufferfish_bucket");
    public static final Item AXOLOTL_BUCKET = bucket("axolotl_bucket");
    public static final Item TADPOLE_BUCKET = bucket("tadpole_bucket");
    public static final Item STICK = item("stick");
    public static final Item COAL = item("coal");
    public static final Item IRON_INGOT = item("iron_ingot");
    public static final Item COPPER_INGOT = item("copper_ingot");
    public static final Item GOLD_INGOT = item("gold_ingot");
    public static final Item DIAMOND = item("diamond");
    public static final Item EMERALD = item("emerald");
    public static final Item NETHERITE_INGOT = item("netherite_ingot");
    public static final Item STRING = item("string");
    public static final Item PAPER = item("paper");
    public static final Item LEATHER = item("leather");
    public static final Item FEATHER = item("feather");
    public static final Item FLINT = item("flint");
    public static final Item SLIME_BALL = item("slime_ball");
    public static final Item WHEAT = item("wheat");
    public static final Item APPLE = item("apple");
    public static final Item BREAD = item("bread");
    public static final Item MELON_SEEDS = item("melon_seeds");
    public static final Item PUMPKIN_SEEDS = item("pumpkin_seeds");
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
        fillMiningTags();
    }

    private Items() {}

    /** Registers the item, or gives the item already under that id (a block's item). */
    private static Item register(String path, Function<Item.Properties, Item> factory, Item.Properties properties) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(path));
        Item existing = BuiltInRegistries.ITEM.getValue(key);
        return existing != null ? existing : Registry.register(BuiltInRegistries.ITEM, key, factory.apply(properties.setId(key)));
    }
    private static Item item(String path) { return register(path, Item::new, new Item.Properties()); }
    private static Item bucket(String path) { return register(path, Item::new, new Item.Properties().stacksTo(1)); }
    private static Item disc(String path) { return tagged(register(path, Item::new, new Item.Properties().stacksTo(1)), "music_discs"); }
    private static Item weapon(String path, String tag) { return tagged(register(path, Item::new, new Item.Properties().stacksTo(1)), tag); }
    private static Item tool(String path, ToolMaterial material, String kind) {
        return tagged(register(path, Item::new, new Item.Properties().tool(material, blockTag("mineable/" + kind))), kind.equals("axe") ? "axes" : kind + "s");
    }
    private static Item sword(String path, ToolMaterial material) {
        return tagged(register(path, Item::new, new Item.Properties().durability(material.durability()).tool(new Item.Tool(List.of(
                new Item.Tool.Rule(Items::isCobweb, 15.0F, true), new Item.Tool.Rule(blockTag("sword_efficient"), 1.5F, false))))), "swords");
    }
    private static Item tagged(Item item, String tag) {
        if (tag != null) BuiltInRegistries.ITEM.addToTag(TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace(tag)), item);
        return item;
    }
    private static TagKey<Block> blockTag(String path) { return Item.blockTag(path); }
    private static String path(Block block) { Identifier id = BuiltInRegistries.BLOCK.getKey(block); return id == null ? "" : id.getPath(); }
    private static boolean isCobweb(Block block) { return path(block).equals("cobweb"); }

    /** Registers AIR, then a block item for every vanilla block that has an item form. */
    private static Item registerBlockItems() {
        Block air = Blocks.AIR;
        Item airItem = item("air");
        for (Block block : BuiltInRegistries.BLOCK.stream().toList()) {
            Identifier id = BuiltInRegistries.BLOCK.getKey(block);
            if (!id.getNamespace().equals("minecraft") || NO_ITEM.test(id.getPath()) && !BLOCK_ITEM_IDS.containsKey(id.getPath()) || block == air) continue;
            register(BLOCK_ITEM_IDS.getOrDefault(id.getPath(), id.getPath()), properties -> new BlockItem(block, properties),
                    BLOCK_ITEM_IDS.containsKey(id.getPath()) ? new Item.Properties() : new Item.Properties().useBlockDescriptionPrefix());
        }
        return airItem;
    }

    /** Block tags the tools read: which tool mines a vanilla block, and which tiers are too weak to get its drops. */
    private static void fillMiningTags() {
        List<String> needsDiamond = List.of("obsidian", "crying_obsidian", "netherite_block", "ancient_debris", "respawn_anchor");
        Predicate<String> needsIron = p -> p.contains("diamond_ore") || p.contains("gold_ore") || p.contains("emerald_ore") || p.contains("redstone_ore")
                || p.equals("diamond_block") || p.equals("gold_block") || p.equals("emerald_block") || p.equals("raw_gold_block");
        Predicate<String> needsStone = p -> p.contains("iron_ore") || p.contains("copper_ore") || p.contains("lapis") || p.equals("iron_block")
                || p.equals("raw_iron_block") || p.contains("copper") && !p.contains("ore");
        for (Block block : BuiltInRegistries.BLOCK) {
            Identifier id = BuiltInRegistries.BLOCK.getKey(block);
            if (!id.getNamespace().equals("minecraft")) continue;
            String p = id.getPath();
            String kind = mineableKind(p);
            if (kind != null) BuiltInRegistries.BLOCK.addToTag(blockTag("mineable/" + kind), block);
            if (p.contains("leaves")) BuiltInRegistries.BLOCK.addToTag(blockTag("leaves"), block);
            if (p.endsWith("wool")) BuiltInRegistries.BLOCK.addToTag(blockTag("wool"), block);
            if (p.contains("leaves") || p.contains("vine") || p.equals("pumpkin") || p.equals("melon") || p.contains("cocoa"))
                BuiltInRegistries.BLOCK.addToTag(blockTag("sword_efficient"), block);
            List<String> tooWeak = new ArrayList<>();
            if (needsDiamond.contains(p)) tooWeak.addAll(List.of("wooden", "stone", "copper", "gold", "iron"));
            else if (needsIron.test(p)) tooWeak.addAll(List.of("wooden", "stone", "copper", "gold"));
            else if (needsStone.test(p)) tooWeak.addAll(List.of("wooden", "gold"));
            for (String tier : tooWeak) BuiltInRegistries.BLOCK.addToTag(blockTag("incorrect_for_" + tier + "_tool"), block);
        }
    }

    private static String mineableKind(String p) {
        if (p.contains("leaves") || p.equals("hay_block") || p.contains("sponge") || p.contains("sculk") || p.contains("moss")
                || p.equals("target") || p.contains("wart_block") || p.equals("shroomlight")) return "hoe";
        if (p.contains("dirt") || p.equals("grass_block") || p.equals("sand") || p.equals("red_sand") || p.equals("gravel") || p.equals("clay")
                || p.equals("farmland") || p.startsWith("snow") || p.startsWith("soul_s") || p.equals("mud") || p.equals("podzol")
                || p.equals("mycelium") || p.contains("concrete_powder") || p.startsWith("suspicious")) return "shovel";
        if (p.contains("log") || p.endsWith("_wood") || p.contains("planks") || p.equals("chest") || p.equals("trapped_chest") || p.equals("barrel")
                || p.contains("crafting_table") || p.contains("bookshelf") || p.contains("sign") || p.equals("ladder") || p.equals("jukebox")
                || p.equals("beehive") || p.equals("bee_nest") || p.equals("note_block") || p.contains("stem") || p.contains("hyphae")
                || p.startsWith("bamboo") || p.contains("pumpkin") || p.equals("melon") || p.equals("composter") || p.equals("lectern")
                || p.equals("loom") || p.contains("campfire") || p.contains("banner") || p.contains("mushroom_block")
                || (p.contains("fence") || p.contains("door") || p.contains("stairs") || p.contains("slab") || p.contains("button")
                    || p.contains("pressure_plate")) && p.matches("(oak|spruce|birch|jungle|acacia|dark_oak|mangrove|cherry|pale_oak|bamboo|crimson|warped)_.*"))
            return "axe";
        if (p.contains("stone") && !p.startsWith("redstone_wire") && !p.contains("redstone_torch") && !p.equals("glowstone") || p.contains("cobble")
                || p.endsWith("_ore") || p.contains("deepslate") || p.contains("brick") || p.contains("andesite") || p.contains("diorite")
                || p.contains("granite") || p.contains("obsidian") || p.startsWith("iron_") || p.endsWith("_block") && p.matches("(gold|diamond|emerald|lapis|netherite|coal|redstone|raw_.*|copper|quartz|amethyst)_block")
                || p.contains("furnace") || p.equals("smoker") || p.contains("anvil") || p.contains("terracotta") || p.contains("concrete")
                || p.equals("netherrack") || p.contains("basalt") || p.contains("prismarine") || p.contains("quartz") || p.contains("copper")
                || p.contains("tuff") || p.equals("calcite") || p.equals("magma_block") || p.equals("observer") || p.equals("dispenser")
                || p.equals("dropper") || p.equals("hopper") || p.equals("cauldron") || p.equals("bell") || p.contains("lantern") || p.equals("chain")
                || p.equals("enchanting_table") || p.equals("ender_chest") || p.equals("spawner") || p.equals("ancient_debris")
                || p.equals("respawn_anchor") || p.contains("ice") || p.equals("end_stone") || p.contains("rail")) return "pickaxe";
        return null;
    }
}
