/*
 * Shapeless crafting rule that duplicates a painted mini model item: matches accepts a grid
 * holding exactly one single-count mini model carrying block entity data, plus exactly eight
 * stacks accepted by the configured ingredient, and nothing else; assemble then returns a copy of
 * that model with count 2. The ingredient is the only configurable state. It is read from recipe
 * data under "material" by MAP_CODEC, sent over the network by STREAM_CODEC, and both are bundled
 * in SERIALIZER.
 */
package com.syletro.minimodel.crafting;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.syletro.MiniModel;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/** 微缩模型复制配方：1个已绘制微缩模型 + 8份指定材料 → 2个同样绘制微缩模型。 */
public class MiniModelCopyRecipe extends CustomRecipe {
    public static final MapCodec<MiniModelCopyRecipe> MAP_CODEC = RecordCodecBuilder.mapCodec(i ->
            i.group(Ingredient.CODEC.fieldOf("material").forGetter(MiniModelCopyRecipe::material))
                    .apply(i, MiniModelCopyRecipe::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, MiniModelCopyRecipe> STREAM_CODEC = StreamCodec.composite(
            Ingredient.CONTENTS_STREAM_CODEC, MiniModelCopyRecipe::material, MiniModelCopyRecipe::new);

    public static final RecipeSerializer<MiniModelCopyRecipe> SERIALIZER = new RecipeSerializer<>(MAP_CODEC, STREAM_CODEC);

    private final Ingredient material;

    public MiniModelCopyRecipe(Ingredient material) {
        this.material = material;
    }

    public Ingredient material() { return material; }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        int miniCount = 0;
        int materialCount = 0;
        for (int slot = 0; slot < input.size(); slot++) {
            ItemStack stack = input.getItem(slot);
            if (stack.isEmpty()) continue;
            if (stack.getItem() == MiniModel.MINI_MODEL_ITEM) {
                // A stack of two models, or an unpainted model without block entity data, rejects
                // the whole grid instead of being skipped.
                if (stack.getCount() != 1 || !stack.has(DataComponents.BLOCK_ENTITY_DATA)) return false;
                miniCount++;
            } else if (material.test(stack)) {
                materialCount++;
            } else {
                return false;
            }
        }
        // Materials are counted per slot, not per item, so stack sizes are ignored; one model plus
        // seven material slots returns false.
        return miniCount == 1 && materialCount == 8;
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        for (int slot = 0; slot < input.size(); slot++) {
            ItemStack stack = input.getItem(slot);
            if (!stack.isEmpty() && stack.getItem() == MiniModel.MINI_MODEL_ITEM) {
                // The copy keeps every component, including the block entity data, so both outputs
                // carry the same painting.
                ItemStack copy = stack.copy();
                copy.setCount(2);
                return copy;
            }
        }
        return ItemStack.EMPTY;
    }

    @Override
    public RecipeSerializer<? extends CustomRecipe> getSerializer() { return SERIALIZER; }
}
