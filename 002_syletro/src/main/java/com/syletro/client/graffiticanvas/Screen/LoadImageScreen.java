/*
 * A screen where the player types a file path to an image, which is read from disk, checked as an
 * image and queued for upload to the canvas whose UUID is on the held item. The path is stored on
 * the item stack so it reappears next time. A load-progress percentage from the stack is shown
 * when it is under one. A failure sets one of two flags, which the render step turns into a red
 * message under the text box. The screen closes only after the bytes are queued.
 */
package com.syletro.client.graffiticanvas.Screen;

import com.syletro.GraffitiCanvas;
import com.syletro.client.graffiticanvas.SendStream.ImageDataStreamer;
import com.syletro.graffiticanvas.Component.ModComponents;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class LoadImageScreen extends Screen {
    private final ItemStack itemStack;
    private String progressText = null;
    /**
     * Read failures and other failures get separate flags, and both are cleared at the start of
     * every button press.
     */
    private boolean unknowError = false;
    private boolean readFail = false;

    public LoadImageScreen(ItemStack itemStack, Component title) {
        super(title);
        this.itemStack = itemStack;
        // Progress is read once, when the screen is built. A stack without the component counts as
        // 1, which means no text. For 0.456 the text ends in ...46%..., since %.0f rounds 45.6.
        Number progress = itemStack.getOrDefault(ModComponents.LOAD_PROGRESS, 1);
        if (progress.floatValue() < 1.0f) {
            progressText = Component.translatable("text.graffiti-canvas.loading").getString() + String.format("...%.0f%%...", progress.floatValue()*100.0f);
        }
    }

    @Override
    protected void init() {
        // The text box spans 80% of the width starting at 10%, at 20% of the height; the error
        // messages are drawn 25 pixels below its top.
        EditBox editBox = new EditBox(this.font, (int) (this.width * 0.1), (int) (this.height * 0.2), (int) (this.width * 0.8), 20, Component.empty());
        editBox.setMaxLength(256);
        String text = itemStack.get(ModComponents.IMAGE_PATH);
        if (text != null) {
            editBox.setValue(text);
        }

        Button button = Button.builder(Component.translatable("text.graffiti-canvas.load"), btn -> {
            readFail = false;
            unknowError = false;
            String path = editBox.getValue();
            // The path is saved on the stack before reading, so even a failed path is shown again
            // when the screen reopens.
            itemStack.set(ModComponents.IMAGE_PATH, path);
            try {
                UUID uuid = itemStack.getComponents().get(ModComponents.UUID);
                // A missing UUID or player ends up in the general catch, not in the path error.
                if (uuid == null || Minecraft.getInstance().player == null) {
                    throw new Exception("UUID is null");
                }
                byte[] bytes = Files.readAllBytes(Path.of(path));
                // The decoded image is discarded. A decoding IOException, or a file no reader
                // decodes, shows the path error, and the raw file bytes are what gets sent.
                if (ImageIO.read(new ByteArrayInputStream(bytes)) == null) {
                    throw new IOException("Not an image");
                }
                ImageDataStreamer.sendImageData(uuid, Minecraft.getInstance().player.getUUID(), bytes);
            } catch (IOException e) {
                readFail = true;
                return;
            } catch (Exception e) {
                GraffitiCanvas.LOGGER.info(e.toString());
                unknowError = true;
                return;
            }
            // Reached only once the bytes were queued; setting a null screen closes this one.
            Minecraft.getInstance().setScreen(null);
        }).bounds((int) (this.width * 0.5 - 50.0), (int) (this.height * 0.6), 100, 20).build();

        this.addRenderableWidget(editBox);
        this.addRenderableWidget(button);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // Both messages share one position, and each press sets at most one of the two flags.
        if (unknowError) {
            graphics.text(
                    this.font,
                    Component.translatable("text.graffiti-canvas.unknow_error"),
                    (int) (this.width * 0.1),
                    (int) (this.height * 0.2) + 25,
                    0xFFFF0000,
                    true);
        }
        else if (readFail) {
            graphics.text(
                    this.font,
                    Component.translatable("text.graffiti-canvas.path_error"),
                    (int) (this.width * 0.1),
                    (int) (this.height * 0.2) + 25,
                    0xFFFF0000,
                    true);
        }
        // The progress text is centred by subtracting half its rendered width from the middle of
        // the screen, and is drawn at half the height.
        if (progressText != null) {
            graphics.text(
                    this.font,
                    progressText,
                    (int) (this.width * 0.5 - this.font.width(progressText) * 0.5),
                    (int) (this.height * 0.5),
                    0xFFFFFFFF,
                    true);
        }
    }
}
