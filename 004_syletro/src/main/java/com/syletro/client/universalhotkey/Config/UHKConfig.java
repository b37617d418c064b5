/*
 * Keeps the mod's settings in one lazily created shared object that mirrors universalhotkey.json
 * in the Fabric config directory. getConfig calls load once; load reads the file with Gson. If the
 * file is absent or cannot be read into an object, createDefaultConfig builds the defaults and
 * save writes them back. Each nested class groups one feature's enable switch, shift behaviour and
 * priority. The top-level lists hold namespaced item ids grouped by role.
 */
package com.syletro.client.universalhotkey.Config;

import com.google.gson.JsonParseException;
import com.syletro.UniversalHotKey;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fabricmc.fabric.impl.resource.pack.ModPackResourcesUtil;
import net.fabricmc.loader.api.FabricLoader;

public class UHKConfig {

    /**
     * Shared cache filled only by getConfig; load and createDefaultConfig return new objects
     * without storing them here.
     */
    static UHKConfig config;

    /**
     * The first call loads and later calls return the same object, so changes to its fields are
     * seen by every caller but reach the file only through save.
     */
    public static UHKConfig getConfig() {

        if (config == null) {
            config = load();
        }
        return config;
    }

    /**
     * Each call reads the file again or rebuilds the defaults, separately from the cached
     * instance.
     */
    public static UHKConfig load() {
        Path configPath = FabricLoader.getInstance().getConfigDir().resolve("universalhotkey.json");
        if (Files.exists(configPath)) {
            try (Reader f = Files.newBufferedReader(configPath)) {
                // An IOException, an empty file or malformed JSON here falls through to the defaults
                // below, which then overwrite the file.
                UHKConfig c = ModPackResourcesUtil.GSON.fromJson(f, UHKConfig.class);
                // Gson builds the object through the no-argument constructor, so a key missing
                // from the file keeps its field initializer. Nested settings therefore get their
                // defaults, but a missing list stays empty, because list entries are added only in
                // createDefaultConfig.
                if (c != null) return c;
            } catch (IOException | JsonParseException e) {
            }
        }
        // Writing the defaults back leaves a file the user can edit; if that write fails, save
        // only logs it and the defaults are still returned.
        UHKConfig c = createDefaultConfig();
        save(c);
        return c;
    }

    /**
     * Field initializers already set every nested setting, so only the lists, which start empty,
     * are filled here.
     */
    public static UHKConfig createDefaultConfig() {
        UHKConfig config = new UHKConfig();

        // Entries starting with '#' follow Minecraft's tag syntax and name a group of items rather
        // than one item.
        config.fallProtectionItems.addAll(Arrays.asList(
                "minecraft:water_bucket",
                "minecraft:elytra",
                "minecraft:powder_snow_bucket",
                "minecraft:salmon_bucket",
                "minecraft:cod_bucket",
                "minecraft:tropical_fish_bucket",
                "minecraft:pufferfish_bucket",
                "minecraft:axolotl_bucket",
                "minecraft:tadpole_bucket",
                "#minecraft:boats",
                "#minecraft:chest_boats",
                "minecraft:hay_block",
                "minecraft:cobweb",
                "minecraft:slime_block",
                "minecraft:wind_charge",
                "minecraft:ender_pearl",
                "minecraft:chorus_fruit",
                "minecraft:honey_block",
                "minecraft:white_bed",
                "minecraft:sweet_berries",
                "minecraft:ladder",
                "minecraft:scaffolding",
                "minecraft:vine",
                "minecraft:twisting_vines",
                "minecraft:weeping_vines",
                "minecraft:mace"
        ));

        // Some ids appear in more than one list: the mace is also a fall protection item and the
        // trident is also a long weapon, so one item can match several roles.
        config.shortWeapons.addAll(Arrays.asList(
                "#minecraft:swords",
                "minecraft:mace",
                "#minecraft:axes",
                "#minecraft:spears",
                "minecraft:trident"
        ));

        config.longWeapons.addAll(Arrays.asList(
                "minecraft:bow",
                "minecraft:crossbow",
                "minecraft:trident"
        ));

        config.shields.addAll(Arrays.asList(
                "minecraft:shield"
        ));

        config.lifeSavingItems.addAll(Arrays.asList(
                "minecraft:totem_of_undying"
        ));

        // Each pair links one block id, or a '#' group such as saplings, to the item ids listed
        // for it; beehive and bee_nest share the same two items.
        config.blockInteraction.blockItemsPairs.addAll(Arrays.asList(
                new BlockItemsPair("minecraft:farmland", new String[]{"#minecraft:villager_plantable_seeds"}),
                new BlockItemsPair("minecraft:end_portal_frame", new String[]{"minecraft:ender_eye"}),
                new BlockItemsPair("minecraft:beehive", new String[]{"minecraft:shears", "minecraft:glass_bottle"}),
                new BlockItemsPair("minecraft:bee_nest", new String[]{"minecraft:shears", "minecraft:glass_bottle"}),
                new BlockItemsPair("minecraft:soul_sand", new String[]{"minecraft:nether_wart"}),
                new BlockItemsPair("#minecraft:saplings", new String[]{"minecraft:bone_meal"}),
                new BlockItemsPair("minecraft:jukebox", new String[]{"#minecraft:music_discs"}),
                new BlockItemsPair("minecraft:respawn_anchor", new String[]{"minecraft:glowstone"})
        ));

        return config;
    }

    /**
     * Replaces the whole file with the object's current fields; an IOException is logged at info
     * level with only its message and is not rethrown, so callers cannot tell the write failed.
     */
    public static void save(UHKConfig config) {
        Path configPath = FabricLoader.getInstance().getConfigDir().resolve("universalhotkey.json");
        try (Writer f = Files.newBufferedWriter(configPath)) {
            ModPackResourcesUtil.GSON.toJson(config, f);
        } catch (IOException e) {
            UniversalHotKey.LOGGER.info(e.getMessage());
        }
    }

    /**
     * Default priorities differ by feature: falling 10, combat 5, container 3, block interaction
     * 2, dig and placement 0.
     */
    public Falling falling = new Falling();
    public Dig dig = new Dig();
    public Combat combat = new Combat();
    public Container container = new Container();
    public BlockInteraction blockInteraction = new BlockInteraction();
    public Placement placement = new Placement();

    public List<String> fallProtectionItems = new ArrayList<>();
    public List<String> shortWeapons = new ArrayList<>();
    public List<String> longWeapons = new ArrayList<>();
    public List<String> shields = new ArrayList<>();
    public List<String> lifeSavingItems = new ArrayList<>();

    public static class Falling {
        public boolean enable = true;
        public boolean disableOnShift = false;
        public int priority = 10;
        public double fallDistance = 4.0;
    }

    public static class Dig {
        public boolean enable = true;
        public boolean disableOnShift = false;
        public int priority = 0;
    }

    public static class Combat {
        public boolean enable = true;
        public boolean disableOnShift = false;
        public int priority = 5;
        public double shortDistance = 5.0;
        public double lowHealth = 5.0;
    }

    public static class Container {
        public boolean enable = true;
        public boolean disableOnShift = true;
        public int priority = 3;
    }

    public static class BlockItemsPair {
        public String block;
        public String[] items;

        public BlockItemsPair(String block, String[] items) {
            this.block = block;
            this.items = items;
        }
    }

    public static class BlockInteraction {
        public boolean enable = true;
        public boolean disableOnShift = true;
        public int priority = 2;

        public List<BlockItemsPair> blockItemsPairs = new ArrayList<>();
    }

    public static class Placement {
        public boolean enable = true;
        public boolean disableOnShift = false;
        public int priority = 0;
    }


}
