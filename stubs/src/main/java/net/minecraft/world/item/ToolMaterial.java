// Stand-in for Minecraft's ToolMaterial (not the real class): tier speed, durability and the blocks it is too weak for.
package net.minecraft.world.item;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public record ToolMaterial(TagKey<Block> incorrectBlocksForDrops, int durability, float speed) {
    public static final ToolMaterial WOOD = new ToolMaterial(Item.blockTag("incorrect_for_wooden_tool"), 59, 2.0F);
    public static final ToolMaterial STONE = new ToolMaterial(Item.blockTag("incorrect_for_stone_tool"), 131, 4.0F);
    public static final ToolMaterial IRON = new ToolMaterial(Item.blockTag("incorrect_for_iron_tool"), 250, 6.0F);
    public static final ToolMaterial DIAMOND = new ToolMaterial(Item.blockTag("incorrect_for_diamond_tool"), 1561, 8.0F);
    public static final ToolMaterial GOLD = new ToolMaterial(Item.blockTag("incorrect_for_gold_tool"), 32, 12.0F);
    public static final ToolMaterial NETHERITE = new ToolMaterial(Item.blockTag("incorrect_for_netherite_tool"), 2031, 9.0F);
}
