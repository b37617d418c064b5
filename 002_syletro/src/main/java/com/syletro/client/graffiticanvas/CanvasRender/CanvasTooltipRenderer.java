/*
 * Registers a tooltip component factory for the mod's two tooltip data records. Canvas data
 * becomes a CanvasTooltipComponent built from the stack's canvas color component. Preview data
 * becomes an ImageLoaderTooltipComponent built from the whole stack.
 */
package com.syletro.client.graffiticanvas.CanvasRender;

import com.syletro.client.graffiticanvas.Tooltip.CanvasTooltipComponent;
import com.syletro.client.graffiticanvas.Tooltip.ImageLoaderTooltipComponent;
import com.syletro.graffiticanvas.Component.ModComponents;
import com.syletro.graffiticanvas.Tooltip.CanvasTooltipData;
import com.syletro.graffiticanvas.Tooltip.PreviewColorsTooltipData;

import net.fabricmc.fabric.api.client.rendering.v1.ClientTooltipComponentCallback;
import net.minecraft.world.item.ItemStack;

public class CanvasTooltipRenderer {
    public static void initialize() {
        ClientTooltipComponentCallback.EVENT.register((data) -> {
            if (data instanceof CanvasTooltipData(ItemStack itemStack)) {
                return new CanvasTooltipComponent(itemStack.get(ModComponents.CANVAS_COLORS_TYPE));
            } else if (data instanceof PreviewColorsTooltipData(ItemStack previewStack)) {
                return new ImageLoaderTooltipComponent(previewStack);
            }
            // Returning null tells Fabric that this callback does not handle any other tooltip
            // data.
            return null;
        });
    }
}
