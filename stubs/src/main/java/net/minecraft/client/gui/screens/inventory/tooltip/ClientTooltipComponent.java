// Stand-in for Minecraft's ClientTooltipComponent (not the real class): only what the mods implement.
package net.minecraft.client.gui.screens.inventory.tooltip;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public interface ClientTooltipComponent {
    /** The client component for an item's tooltip data: as Fabric does, the first one ClientTooltipComponentCallback offers. */
    static ClientTooltipComponent create(net.minecraft.world.inventory.tooltip.TooltipComponent data) {
        ClientTooltipComponent component = net.fabricmc.fabric.api.client.rendering.v1.ClientTooltipComponentCallback.EVENT.invoker().getComponent(data);
        if (component == null) throw new IllegalArgumentException("Unknown TooltipComponent " + data);
        return component;
    }

    int getHeight(Font font);

    int getWidth(Font font);

    default void extractText(GuiGraphicsExtractor graphics, Font font, int x, int y) {
    }

    default void extractImage(Font font, int x, int y, int width, int height, GuiGraphicsExtractor graphics) {
    }
}
