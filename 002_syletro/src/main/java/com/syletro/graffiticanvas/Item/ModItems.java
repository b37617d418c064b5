/*
 * Holds the mod's image loader item and the canvas block item, whose tooltip shows a painted
 * canvas's colors; GraffitiCanvas registers both.
 */
package com.syletro.graffiticanvas.Item;

import com.syletro.GraffitiCanvas;
import com.syletro.graffiticanvas.Component.ModComponents;
import com.syletro.graffiticanvas.Tooltip.CanvasTooltipData;

import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ModItems {
    /**
     * Its id matches the image_loader id it is registered under.
     */
    public static final ImageLoaderItem IMAGE_LOADER = new ImageLoaderItem(
            new Item.Properties().setId(ResourceKey.create(Registries.ITEM, GraffitiCanvas.id("image_loader")))
    );

    /**
     * A painted canvas keeps its colors in CANVAS_COLORS_TYPE while it is an item, and shows them
     * in its tooltip.
     */
    public static final BlockItem CANVAS = new BlockItem(
            GraffitiCanvas.CANVAS_BLOCK,
            new Item.Properties().setId(ResourceKey.create(Registries.ITEM, GraffitiCanvas.id("canvas")))
    ) {
        @Override
        public Optional<TooltipComponent> getTooltipImage(ItemStack itemStack) {
            // A canvas without the colors component gets no tooltip image; otherwise
            // CanvasTooltipData reads its colors from the stack.
            return itemStack.has(ModComponents.CANVAS_COLORS_TYPE) ? Optional.of(new CanvasTooltipData(itemStack)) : Optional.empty();
        }
    };
}
