// Stand-in for Minecraft's AbstractContainerScreen (not the real class): slot clicks go to the game mode.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import org.jspecify.annotations.Nullable;

/**
 * Slot clicks become a single pickup or shift quick-move through the game mode, without
 * Minecraft's drag-splitting, double-click collecting or dropping the carried stack outside the
 * panel.
 */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected int imageWidth = 176, imageHeight = 166, leftPos, topPos;

    protected AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    /** The slot drawn under the given screen position (slots are 16 by 16 at their x/y inside the panel). */
    public @Nullable Slot getHoveredSlot(double mouseX, double mouseY) {
        for (Slot slot : menu.slots) {
            double sx = mouseX - leftPos - slot.x, sy = mouseY - topPos - slot.y;
            if (sx >= 0 && sy >= 0 && sx < 16 && sy < 16) return slot;
        }
        return null;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (super.keyPressed(event)) return true;
        // The hotbar number keys and drop key that Minecraft's container screen handles are
        // ignored; only the inventory key closes.
        if (minecraft.options.keyInventory.matches(event)) {
            onClose();
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (super.mouseClicked(event, doubleClick)) return true;
        Slot slot = getHoveredSlot(event.x(), event.y());
        if (slot == null || minecraft.gameMode == null || minecraft.player == null) return false;
        // Left button is button 0 of a container click, right is 1; shift-left moves the stack across.
        int button = event.button() == 3 ? 1 : 0;
        ContainerInput input = (event.modifiers() & KeyEvent.MOD_SHIFT) != 0
                ? ContainerInput.QUICK_MOVE : ContainerInput.PICKUP;
        // A middle click, button 2, also arrives as container button 0, a plain pickup, rather
        // than a clone.
        minecraft.gameMode.handleContainerInput(menu.containerId, slot.index, button, input, minecraft.player);
        return true;
    }

    @Override
    public void onClose() {
        if (minecraft.player != null) minecraft.player.closeContainer();
        super.onClose();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        for (Slot slot : menu.slots)
            if (slot.hasItem()) graphics.item(slot.getItem(), leftPos + slot.x, topPos + slot.y);
        Slot hovered = getHoveredSlot(mouseX, mouseY);
        if (hovered != null && hovered.hasItem()) extractTooltip(graphics, hovered.getItem(), mouseX + 12, mouseY - 12);
    }

    /** The hovered item's name, then its tooltip image through the client components mods offer for it. */
    protected void extractTooltip(GuiGraphicsExtractor graphics, ItemStack stack, int x, int y) {
        graphics.text(font, stack.getHoverName(), x, y, 0xFFFFFFFF);
        stack.getTooltipImage().map(ClientTooltipComponent::create).ifPresent(component -> {
            int top = y + font.lineHeight + 2;
            component.extractText(graphics, font, x, top);
            component.extractImage(font, x, top, component.getWidth(font), component.getHeight(font), graphics);
        });
    }
}
