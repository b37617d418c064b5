// Stand-in for Minecraft's CustomRecipe (not the real class): a crafting recipe whose matching is code.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class CustomRecipe implements CraftingRecipe {
    @Override public abstract boolean matches(CraftingInput input, Level level);
    @Override public abstract ItemStack assemble(CraftingInput input);
    @Override public abstract RecipeSerializer<? extends CustomRecipe> getSerializer();
}
