/*
 * Registers one client tooltip-component factory that turns canvas tooltip data into a canvas
 * component built from the stack's canvas colors, and preview data into an image-loader component
 * given the whole stack.
 */
package com.syletro.client.CanvasRender;

import com.syletro.graffiticanvas.Component.ModComponents;
import com.syletro.graffiticanvas.Tooltip.CanvasTooltipData;
import com.syletro.graffiticanvas.Tooltip.PreviewColorsTooltipData;
import com.syletro.client.Tooltip.CanvasTooltipComponent;
import com.syletro.client.Tooltip.ImageLoaderTooltipComponent;

import net.fabricmc.fabric.api.client.rendering.v1.ClientTooltipComponentCallback;
import net.minecraft.world.item.ItemStack;

public class CanvasTooltipRenderer {
    public static void initialize() {
        ClientTooltipComponentCallback.EVENT.register(data -> {
            if (data instanceof CanvasTooltipData(ItemStack itemStack))
                return new CanvasTooltipComponent(itemStack.get(ModComponents.CANVAS_COLORS_TYPE));
            else if (data instanceof PreviewColorsTooltipData(ItemStack stack))
                return new ImageLoaderTooltipComponent(stack);
            // Returning null leaves any other tooltip data to other registered factories.
            return null;
        });
    }
}
