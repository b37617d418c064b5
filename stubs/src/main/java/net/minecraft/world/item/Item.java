// Stand-in for Minecraft's Item (not the real class): properties, tool rules and the use hooks.
package net.minecraft.world.item;

import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class Item implements ItemLike {
    private final ResourceKey<Item> id;
    private final int maxStackSize;
    private final Tool tool;
    private final boolean blockDescriptionPrefix;

    public Item(Properties properties) {
        this.id = properties.id;
        this.maxStackSize = properties.maxStackSize;
        this.tool = properties.tool;
        this.blockDescriptionPrefix = properties.blockDescriptionPrefix;
    }

    @Override public Item asItem() { return this; }
    public int getDefaultMaxStackSize() { return maxStackSize; }

    private Identifier key() {
        Identifier registered = BuiltInRegistries.ITEM.getKey(this);
        // Falls back to the properties id, then a fixed placeholder; the real Item fails to build
        // without an id in its properties.
        return registered != null ? registered : id != null ? id.identifier() : Identifier.withDefaultNamespace("unregistered");
    }
    public String getDescriptionId() { return key().toLanguageKey(blockDescriptionPrefix ? "block" : "item"); }
    public Component getName(ItemStack stack) { return Component.translatable(getDescriptionId()); }
    @Override public String toString() { return key().toString(); }

    public float getDestroySpeed(ItemStack stack, BlockState state) { return tool == null ? 1.0F : tool.speed(state); }
    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) { return tool != null && tool.correctForDrops(state); }

    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }
    /**
     * Always PASS here; the real Item.use can act on data components, such as starting to eat a
     * consumable.
     */
    public InteractionResult use(Level level, Player player, InteractionHand hand) { return InteractionResult.PASS; }
    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) { return Optional.empty(); }

    /** Mining rules: the first rule that holds the block decides speed and drops; otherwise speed 1 and no drops. */
    public record Tool(List<Rule> rules) {
        /** A rule with speed 0 only decides drops. */
        public record Rule(Predicate<Block> blocks, float speed, boolean correctForDrops) {
            public Rule(TagKey<Block> tag, float speed, boolean correctForDrops) { this(block -> BuiltInRegistries.BLOCK.isInTag(tag, block), speed, correctForDrops); }
        }

        private Rule match(BlockState state, boolean forSpeed) {
            for (Rule rule : rules)
                if ((!forSpeed || rule.speed > 0) && rule.blocks.test(state.getBlock())) return rule;
            return null;
        }
        public float speed(BlockState state) { Rule rule = match(state, true); return rule == null ? 1.0F : rule.speed; }
        public boolean correctForDrops(BlockState state) { Rule rule = match(state, false); return rule != null && rule.correctForDrops; }
    }

    public static class Properties {
        private ResourceKey<Item> id;
        private int maxStackSize = 64;
        private Tool tool;
        private boolean blockDescriptionPrefix;

        public Properties setId(ResourceKey<Item> id) { this.id = id; return this; }
        public Properties stacksTo(int maxStackSize) { this.maxStackSize = maxStackSize; return this; }
        /**
         * Ignores the durability value and only caps stacks at 1; the real method also gives the
         * item a maximum damage.
         */
        public Properties durability(int durability) { return stacksTo(1); }
        public Properties useBlockDescriptionPrefix() { this.blockDescriptionPrefix = true; return this; }
        /** A tool that mines its own blocks at the material's speed and drops them unless the material is too weak. */
        public Properties tool(ToolMaterial material, TagKey<Block> mineable) {
            // Unlike the real method, sets no attack damage, attack speed, repair items or
            // enchantability.
            this.tool = new Tool(List.of(new Tool.Rule(material.incorrectBlocksForDrops(), 0, false), new Tool.Rule(mineable, material.speed(), true)));
            return durability(material.durability());
        }
        public Properties tool(Tool tool) { this.tool = tool; return this; }
    }

    static TagKey<Block> blockTag(String path) { return TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(path)); }
}
