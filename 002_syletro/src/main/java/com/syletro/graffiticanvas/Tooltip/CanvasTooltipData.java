/*
 * Tooltip data that carries an item stack for a canvas tooltip.
 */
package com.syletro.graffiticanvas.Tooltip;

import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

public record CanvasTooltipData(ItemStack itemStack) implements TooltipComponent {}
