// Stand-in for Minecraft's TooltipComponent (not the real class): a marker for tooltip data.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {}
