// Stand-in for Minecraft's RecipeType (not the real class): the kind of recipe (crafting, ...).
package net.minecraft.world.item.crafting;

public record RecipeType<T extends Recipe<?>>(String name) {
    public static final RecipeType<CraftingRecipe> CRAFTING = new RecipeType<>("crafting");
}
