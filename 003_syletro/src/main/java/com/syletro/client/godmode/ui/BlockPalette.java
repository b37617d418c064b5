/*
 * Builds and caches a catalogue of every registered block for a block-picker screen, sorted by
 * registry path and tagged with a category taken from the creative inventory tabs. entries() and
 * categories() build lazily through ensureBuilt whenever the entry list is empty.
 * invalidateIfLanguageChanged empties both lists when the selected language has changed, so the
 * next access rebuilds with names in the new language. Category 0 is always "all", the last
 * category is always "other", and between them is each category tab that holds at least one block
 * item. filter does case-insensitive substring matching over each entry's precomputed search key.
 */
package com.syletro.client.godmode.ui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/** 方块选择面板用的方块目录：从注册表枚举并按创造模式物品栏分类。 */
public final class BlockPalette {

    public static final BlockPalette INSTANCE = new BlockPalette();

    /** 一个已注册方块，附带渲染图标与本地化名称。 */
    public static final class Entry {

        public final Block block;
        public final ItemStack icon;
        public final Component name;
        /** 不含命名空间的注册表路径（minecraft:stone → "stone"），用于搜索与排序。 */
        public final String registryPath;
        /** 所属分类下标。 */
        public final int category;
        /** 名字 + 注册表路径全文，查询时统一小写子串匹配。 */
        public final String searchKey;

        Entry(Block block, ItemStack icon, Component name, String registryPath, int category) {
            this.block = block;
            this.icon = icon;
            this.name = name;
            this.registryPath = registryPath;
            this.category = category;
            // The newline separator means a query that has no line break cannot match text running
            // from the end of the name into the start of the path.
            this.searchKey = (name.getString() + "\n" + registryPath).toLowerCase(Locale.ROOT);
        }
    }

    /** 分类标签：展示名 + 对应创造物品栏（为空即「全部」/「其他」）。 */
    public record Category(Component label, CreativeModeTab tab) {
    }

    private List<Entry> entries = List.of();
    private List<Category> categories = List.of();
    private String builtForLanguage = "";

    private BlockPalette() {
    }

    public List<Entry> entries() {
        ensureBuilt();
        return entries;
    }

    public List<Category> categories() {
        ensureBuilt();
        return categories;
    }

    /** 语言变更时让缓存作废，下次访问按新语言重建。 */
    public void invalidateIfLanguageChanged() {
        Minecraft minecraft = Minecraft.getInstance();
        String language = minecraft.getLanguageManager().getSelected();
        // The lists are only emptied here; ensureBuilt does the rebuild on the next call to
        // entries() or categories().
        if (!language.equals(builtForLanguage)) {
            builtForLanguage = language;
            entries = List.of();
            categories = List.of();
        }
    }

    private void ensureBuilt() {
        // An empty entry list is what marks the catalogue as not built, so every access after an
        // invalidation triggers a full build.
        if (!entries.isEmpty()) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        builtForLanguage = minecraft.getLanguageManager().getSelected();
        build();
    }

    private void build() {
        Minecraft minecraft = Minecraft.getInstance();
        // 创造物品栏内容依赖世界启用的特性，有世界时先按其重建。
        if (minecraft.level != null && minecraft.player != null) {
            CreativeModeTabs.tryRebuildTabContents(
                minecraft.level.enabledFeatures(),
                minecraft.player.canUseGameMasterBlocks(),
                minecraft.level.registryAccess()
            );
        }
        // Only CATEGORY tabs are used, so other tab types (search too) never become categories.
        List<CreativeModeTab> tabs = CreativeModeTabs.tabs()
            .stream()
            .filter((tab) -> tab.getType() == CreativeModeTab.Type.CATEGORY)
            .toList();

        // 物品 → 首个收录它的创造物品栏。
        Map<String, CreativeModeTab> tabByItem = new HashMap<>();
        for (CreativeModeTab tab : tabs) {
            for (ItemStack stack : tab.getDisplayItems()) {
                // Items are keyed by their toString() text; putIfAbsent means that when an item
                // appears in several tabs, the first tab in tab order decides its category.
                tabByItem.putIfAbsent(stack.getItem().toString(), tab);
            }
        }

        List<Category> categories = new ArrayList<>();
        // Index 0 is the "all" category, with a null tab.
        categories.add(new Category(Component.translatable("god-mode.ui.category.all"), null));
        Map<CreativeModeTab, Integer> indexByTab = new HashMap<>();
        for (CreativeModeTab tab : tabs) {
            boolean hasBlock = false;
            for (ItemStack stack : tab.getDisplayItems()) {
                if (stack.getItem() instanceof BlockItem) {
                    hasBlock = true;
                    break;
                }
            }
            if (hasBlock) {
                // Only tabs holding at least one BlockItem get a category; indexByTab records each
                // one's position so an entry can point at it by index.
                indexByTab.put(tab, categories.size());
                categories.add(new Category(tab.getDisplayName(), tab));
            }
        }
        // "Other" is appended last; with "all" and three block tabs already listed, otherIndex is
        // 4.
        int otherIndex = categories.size();
        categories.add(new Category(Component.translatable("god-mode.ui.category.other"), null));

        List<Entry> entries = new ArrayList<>();
        for (Block block : BuiltInRegistries.BLOCK) {
            String path = BuiltInRegistries.BLOCK.getKey(block).getPath();
            ItemStack icon = new ItemStack(block);
            Component name = displayName(block, icon);
            CreativeModeTab tab = tabByItem.get(block.asItem().toString());
            // A block whose item is in no category tab, or only in a tab that got no category,
            // falls into "other".
            int category = tab == null ? otherIndex : indexByTab.getOrDefault(tab, otherIndex);
            entries.add(new Entry(block, icon, name, path, category));
        }
        // 按注册表路径排序，列表顺序稳定。
        entries.sort(Comparator.comparing(e -> e.registryPath));

        // Both lists are stored as unmodifiable copies, so filter can return entries() directly
        // without copying.
        this.entries = List.copyOf(entries);
        this.categories = List.copyOf(categories);
    }

    /** 名称优先取物品栈本地化名；无物品形态时回退为注册表路径的灰色美化。 */
    private static Component displayName(Block block, ItemStack icon) {
        if (!icon.isEmpty()) {
            return icon.getHoverName();
        }
        String path = BuiltInRegistries.BLOCK.getKey(block).getPath();
        // Fallback for blocks with no item form, for example the path "moving_piston" becomes
        // "Moving Piston", shown in gray.
        String[] parts = path.split("_");
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return Component.literal(sb.toString()).withStyle(ChatFormatting.GRAY);
    }

    /** 名字或注册表路径子串过滤（大小写不敏感）；空查询返回全部且不复制。 */
    public List<Entry> filter(String query) {
        // The query is trimmed and lower-cased with the root locale to match how searchKey was
        // built.
        String q = query.trim().toLowerCase(Locale.ROOT);
        if (q.isEmpty()) {
            return entries();
        }
        List<Entry> result = new ArrayList<>();
        for (Entry entry : entries()) {
            if (entry.searchKey.contains(q)) {
                result.add(entry);
            }
        }
        return result;
    }
}
