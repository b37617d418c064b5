/*
 * Drives the image loader item end to end through a booted client and server. Using the item in
 * the air opens LoadImageScreen, and simulated mouse clicks and typing enter a file path and press
 * Load. The upload is then followed tick by tick through ImageDataManager and the item's data
 * components. The first test checks progress after one 1024-byte chunk, the decoded pixels, the
 * preview kept on the stack, the inventory tooltip and a second upload into the same item. The
 * second test checks the error lines for bad paths and for a stack without a UUID. Both tests
 * share the one boot done in boot.
 */
package com.syletro.client.graffiticanvas.Screen;

import static org.junit.jupiter.api.Assertions.*;

import com.syletro.graffiticanvas.Component.ModComponents;
import com.syletro.graffiticanvas.ImageData.ImageData;
import com.syletro.graffiticanvas.ImageData.ImageDataManager;
import com.syletro.graffiticanvas.Item.ModItems;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import javax.imageio.ImageIO;
import net.fabricmc.loader.impl.Boot;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The image loader used in the air uploads a file chosen in LoadImageScreen. */
class LoadImageScreenTest {
    /**
     * Static, so JUnit creates one directory before boot runs and shares it across both tests;
     * Boot.start gets the same directory the picture files are written into.
     */
    @TempDir static Path dir;

    @BeforeAll
    static void boot() {
        Boot.start(dir);
        Boot.tick();
    }

    /** A PNG of random opaque colors; its pixels (ARGB) in PNG order go to argb. */
    static byte[] png(int width, int height, int[] argb) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        // The seed comes from the size, so equal sizes give equal colors; 40 by 13 seeds with 40 *
        // 31 + 13 = 1253.
        Random random = new Random(width * 31L + height);
        // Pixels are filled in row-major order, x = i % width and y = i / width, so i = 41 with
        // width 40 lands at (1, 1). OR-ing 0xFF000000 forces alpha 255, and argb keeps the same
        // values for later comparison.
        for (int i = 0; i < width * height; i++) image.setRGB(i % width, i / width, argb[i] = random.nextInt() | 0xFF000000);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static Minecraft mc() {
        return Minecraft.getInstance();
    }

    static void useInAir() {
        mc().gameMode.useItem(mc().player, InteractionHand.MAIN_HAND);
        // One tick after each use, so the test reads the state after the use has been handled.
        Boot.tick();
    }

    /** Clicks the edit box, types the path and presses Load, as the player would. */
    static void typeAndLoad(String path) {
        // (100, 100) is where the test expects the edit box and (427, 298) the Load button, so
        // these depend on LoadImageScreen's layout.
        mc().mouseHandler.moveTo(100, 100);
        mc().mouseHandler.click(1);
        mc().keyboardHandler.typeText(path);
        mc().mouseHandler.moveTo(427, 298);
        mc().mouseHandler.click(1);
    }

    static List<String> drawn() {
        Boot.tick();
        // Reads the texts drawn in the frame rendered by the tick just run.
        return mc().gameRenderer.lastGui.texts;
    }

    @Test
    void loadsTheFileInChunksThenShowsProgressAndPreview() throws Exception {
        int[] argb = new int[40 * 13];
        byte[] bytes = png(40, 13, argb);
        // The size must fall in (1024, 2048] so the upload takes exactly two 1024-byte chunks; the
        // check guards against random pixels compressing outside that range.
        assertTrue(bytes.length > 1024 && bytes.length <= 2048, "two chunks");
        Path file = Files.write(dir.resolve("picture.png"), bytes);
        ItemStack loader = new ItemStack(ModItems.IMAGE_LOADER);
        Boot.serverPlayer().getInventory().setItem(0, loader);

        useInAir();
        assertInstanceOf(LoadImageScreen.class, mc().screen);
        typeAndLoad(file.toString());
        assertNull(mc().screen, "closes once the upload is queued");
        // The stack only gets its UUID when Load is pressed, and the image is looked up by it from
        // here on.
        UUID uuid = loader.get(ModComponents.UUID);
        assertNotNull(uuid);

        Boot.tick();
        // After one tick only the first 1024-byte chunk has arrived, so for a 1500-byte PNG
        // progress is about 0.683 and nothing is decoded yet.
        assertEquals(1024f / bytes.length, ImageDataManager.loadingProgress(uuid));
        assertNull(ImageDataManager.getImageData(uuid));
        useInAir();
        assertEquals(1024f / bytes.length, loader.get(ModComponents.LOAD_PROGRESS));
        // The label rounds with %.0f, so 1024 of 1500 bytes shows as 68%.
        assertTrue(drawn().contains(String.format("Loading...%.0f%%...", 100f * 1024 / bytes.length)));
        mc().setScreen(null);

        // The tick inside drawn() delivered the second chunk, so the image is decoded by now.
        ImageData image = ImageDataManager.getImageData(uuid);
        assertEquals(40, image.width);
        assertEquals(13, image.height);
        for (int y = 0; y < 13; y++)
            for (int x = 0; x < 40; x++) assertEquals(argb[y * 40 + x], image.colors[(12 - y) * 40 + x], "rows bottom-up");
        useInAir();
        mc().setScreen(null);
        // The progress component is gone once the upload is complete and the item is used again.
        assertFalse(loader.has(ModComponents.LOAD_PROGRESS));
        int[] preview = loader.get(ModComponents.PREVIEW_COLORS);
        // The preview holds width and height in slots 0 and 1, then cells from index 2. A
        // 40-column image gives 16 columns sampled every second column, so cell (2, 2) at index 36
        // holds image column 4, row 2. The 13 rows are kept.
        assertEquals(16, preview[0]);
        assertEquals(13, preview[1]);
        assertEquals(image.colors[2 * 40 + 4], preview[2 + 2 * 16 + 2], "every second column");

        mc().setScreen(new InventoryScreen(mc().player));
        Boot.tick();
        int fills = mc().gameRenderer.lastGui.fills;
        // Puts the cursor over the loader in hotbar slot 0, relative to the inventory's corner at
        // screen centre minus (88, 83), so its tooltip is drawn.
        mc().mouseHandler.moveTo(mc().screen.width / 2 - 88 + 9, mc().screen.height / 2 - 83 + 143);
        assertTrue(drawn().contains(file.toString()), "path line");
        // The fill count is taken before hovering, so the tooltip must add exactly 16 * 13 = 208
        // fills.
        assertEquals(fills + 16 * 13, mc().gameRenderer.lastGui.fills, "one fill per preview cell");
        mc().setScreen(null);

        // A second picture into the same loader: the box holds the first path, erased key by key.
        int[] second = new int[20 * 20];
        Path secondFile = Files.write(dir.resolve("second.png"), png(20, 20, second));
        useInAir();
        mc().mouseHandler.moveTo(100, 100);
        mc().mouseHandler.click(1);
        // One key press per character of the first path, because the box reopens holding it.
        for (int i = 0; i < file.toString().length(); i++) mc().keyboardHandler.type(8, 0);
        typeAndLoad(secondFile.toString());
        assertNull(mc().screen);
        Boot.tick();
        // Two ticks are enough for the small 20 by 20 PNG to upload and decode before the next
        // use.
        Boot.tick();
        assertEquals(20, ImageDataManager.getImageData(uuid).width, "uploaded before the next use");
        useInAir();
        mc().setScreen(null);
        preview = loader.get(ModComponents.PREVIEW_COLORS);
        assertEquals(16, preview[0]);
        assertEquals(16, preview[1]);
        // At width 20 no columns are skipped, and rows are bottom-up, so preview cell (2, 2) is
        // PNG column 2, row 19 - 2 = 17, at index 342.
        assertEquals(second[(19 - 2) * 20 + 2], preview[2 + 2 * 16 + 2], "the second picture's preview");
    }

    @Test
    void showsAPathErrorOrAnUnknownError() throws Exception {
        ItemStack loader = new ItemStack(ModItems.IMAGE_LOADER);
        // A UUID is set up front so the path alone causes each error.
        loader.set(ModComponents.UUID, UUID.randomUUID());
        Path text = Files.writeString(dir.resolve("notes.txt"), "not a picture");
        // An empty path, a missing file and a text file must each draw the same path error.
        for (String path : new String[]{"", dir.resolve("missing.png").toString(), text.toString()}) {
            // Cleared before each screen so the edit box does not start with the previous round's
            // path.
            loader.remove(ModComponents.IMAGE_PATH);
            mc().setScreen(new LoadImageScreen(loader, Component.empty()));
            typeAndLoad(path);
            assertTrue(drawn().contains("Cannot read an image at this path"), path);
        }
        Path file = Files.write(dir.resolve("small.png"), png(3, 2, new int[6]));
        // A fresh stack with no UUID; a readable file then yields "Unknown error" instead.
        mc().setScreen(new LoadImageScreen(new ItemStack(ModItems.IMAGE_LOADER), Component.empty()));
        typeAndLoad(file.toString());
        assertTrue(drawn().contains("Unknown error"), "no UUID");
        mc().setScreen(null);
    }
}
