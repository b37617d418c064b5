/*
 * Screen for picking an image file on disk and sending its bytes for the given item stack. It
 * prefills the path field from the stack, stores the typed path back on the stack, checks that the
 * file decodes as an image, then hands the bytes to the streamer keyed by the stack's UUID and the
 * player's UUID. Failures set flags that the render pass shows as red text under the field, and an
 * unfinished load on the stack is shown as a percentage.
 */
package com.syletro.client.Screen;

import com.syletro.graffiticanvas.Component.ModComponents;
import com.syletro.GraffitiCanvas;
import com.syletro.client.SendStream.ImageDataStreamer;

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
    /**
     * Built once in the constructor, so progress changes while the screen is open are not shown.
     */
    private String progressText = null;
    /**
     * unknowError wins over readFail when drawing; both are cleared on each button press.
     */
    private boolean unknowError = false;
    private boolean readFail = false;

    public LoadImageScreen(ItemStack stack, Component title) {
        super(title);
        itemStack = stack;
        // A stack without the progress component defaults to 1, meaning no load in progress; a
        // value of 0.42 shows the loading text followed by ...42%....
        Number progress = stack.getOrDefault(ModComponents.LOAD_PROGRESS, 1);
        if (progress.floatValue() < 1)
            progressText = Component.translatable("text.graffiti-canvas.loading").getString() + String.format("...%.0f%%...", progress.floatValue() * 100);
    }

    @Override
    protected void init() {
        // The field spans 80% of the width starting 10% in, at 20% of the height; error text goes
        // 25 pixels below that top edge.
        EditBox editBox = new EditBox(this.font, (int)(this.width * 0.1), (int)(this.height * 0.2), (int)(this.width * 0.8), 20, Component.empty());
        editBox.setMaxLength(256);
        String text = itemStack.get(ModComponents.IMAGE_PATH);
        if (text != null)
            editBox.setValue(text);
        Button setButton = Button.builder(Component.translatable("text.graffiti-canvas.load"), btn -> {
            readFail = false;
            unknowError = false;
            String path = editBox.getValue();
            // The path is saved before any check, so even a failing path is kept for the next time
            // the screen opens.
            itemStack.set(ModComponents.IMAGE_PATH, path);
            try {
                UUID uuid = itemStack.getComponents().get(ModComponents.UUID);
                // A missing UUID or player throws a plain Exception, which lands in the generic
                // handler rather than the read-failure one.
                if (uuid == null || Minecraft.getInstance().player == null) throw new Exception("UUID is null");
                byte[] fileBytes = Files.readAllBytes(Path.of(path));
                // Decoded only as a check and the result is discarded; an IOException while
                // decoding, or a file no reader decodes, counts as a read failure.
                if (ImageIO.read(new ByteArrayInputStream(fileBytes)) == null) throw new IOException("Not an image");
                ImageDataStreamer.sendImageData(uuid,
                        Minecraft.getInstance().player.getUUID(),
                        fileBytes);
            } catch (IOException e) {
                readFail = true;
                return;
            } catch (Exception e) {
                // Anything other than an IOException, including runtime errors from the streamer,
                // is logged and shown as an unknown error.
                GraffitiCanvas.LOGGER.info(e.toString());
                unknowError = true;
                return;
            }
            // The screen closes only after the bytes were handed off; on failure it stays open so
            // the message can show.
            Minecraft.getInstance().setScreen(null);
        }).bounds((int)(this.width * 0.5 - 50), (int)(this.height * 0.6), 100, 20).build();
        this.addRenderableWidget(editBox);
        this.addRenderableWidget(setButton);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor extractor, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(extractor, mouseX, mouseY, partialTick);
        if (unknowError)
            extractor.text(font, Component.translatable("text.graffiti-canvas.unknow_error"), (int)(this.width * 0.1), (int)(this.height * 0.2) + 25, 0xFFFF0000, true);
        else if (readFail)
            extractor.text(font, Component.translatable("text.graffiti-canvas.path_error"), (int)(this.width * 0.1), (int)(this.height * 0.2) + 25, 0xFFFF0000, true);
        // Centered horizontally by subtracting half the text's pixel width from mid-screen.
        if (progressText != null)
            extractor.text(font, progressText, (int)(this.width * 0.5 - this.font.width(progressText) * 0.5), (int)(this.height * 0.5), 0xFFFFFFFF, true);
    }
}
