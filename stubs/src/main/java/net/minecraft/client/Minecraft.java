// Stand-in for Minecraft (not the real class): the client of the integrated game, driven by the host one tick and frame at a time.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.KeyboardInput;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

/**
 * Host calls: {@code new Minecraft(runDir)}, {@link #joinWorld} (then the JOIN event with {@link #getConnection()}), {@link #run()};
 * each game tick {@link #tick()}, {@link #syncToServer()} after the client END tick, {@link #syncFromServer()} after the server tick;
 * each frame {@code gameRenderer.setupCamera()}, {@code gameRenderer.renderBlockEntities()}, level render events with
 * {@code gameRenderer.poseStack/bufferSource}, {@code gameRenderer.renderGui()}.
 * Input: {@code keyboardHandler.keyPress/charTyped/type/typeText}, {@code mouseHandler.onButton/onMove/onScroll/press/release/moveTo/scroll}.
 */
public class Minecraft {
    private static Minecraft instance;
    private final Thread gameThread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final Window window = new Window(854, 480);
    public final Options options = new Options();
    public final Font font = new Font();
    public final Gui gui = new Gui(this);
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
    public final MouseHandler mouseHandler = new MouseHandler(this);
    public final GameRenderer gameRenderer;
    private final BlockColors blockColors = new BlockColors();
    private final ModelManager modelManager = new ModelManager(blockColors);
    private final TextureManager textureManager = new TextureManager();
    private final LanguageManager languageManager = new LanguageManager();
    private final TextInputManager textInputManager = new TextInputManager();
    private final ItemModelResolver itemModelResolver = new ItemModelResolver();
    private @Nullable BlockEntityRenderDispatcher blockEntityRenderDispatcher;
    public @Nullable ClientLevel level;
    public @Nullable LocalPlayer player;
    public @Nullable MultiPlayerGameMode gameMode;
    public @Nullable HitResult hitResult;
    public @Nullable Screen screen;
    private @Nullable ClientPacketListener connection;

    public Minecraft(Path gameDirectory) {
        instance = this;
        this.gameRenderer = new GameRenderer(this);
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** The game's start: the host calls it once when the client is up. */
    public void run() {
    }

    public Window getWindow() { return window; }

    public TextureManager getTextureManager() { return textureManager; }

    public ModelManager getModelManager() { return modelManager; }

    public BlockColors getBlockColors() { return blockColors; }

    public LanguageManager getLanguageManager() { return languageManager; }

    public ItemModelResolver getItemModelResolver() { return itemModelResolver; }

    public TextInputManager textInputManager() { return textInputManager; }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        if (blockEntityRenderDispatcher == null) blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
        return blockEntityRenderDispatcher;
    }

    public @Nullable ClientPacketListener getConnection() { return connection; }

    public boolean isSameThread() { return Thread.currentThread() == gameThread; }

    /** Runs the task at the start of the next client tick. */
    public void execute(Runnable task) { tasks.add(task); }

    public void onTextInputFocusChange(GuiEventListener listener, boolean focused) {
        if (focused) textInputManager.focused = listener;
        else if (textInputManager.focused == listener) textInputManager.focused = null;
    }

    public boolean hasControlDown() {
        return (keyboardHandler.modifiers & 2) != 0 || List.of(224, 228, 341, 345).stream().anyMatch(InputConstants::isKeyDown);
    }

    public boolean hasShiftDown() {
        return (keyboardHandler.modifiers & 1) != 0 || List.of(225, 229, 340, 344).stream().anyMatch(InputConstants::isKeyDown);
    }

    /**
     * A null screen stays null even when no world is loaded. Minecraft would open the title screen
     * there, or the death screen for a dead player.
     */
    public void setScreen(@Nullable Screen next) {
        if (screen != null && screen != next) screen.removed();
        screen = next;
        if (next != null) {
            mouseHandler.releaseMouse();
            KeyMapping.releaseAll();
            next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        } else {
            mouseHandler.grabMouse();
        }
    }

    /** The client joins the integrated server's world: a client level on the same store and a player sharing the server player's inventory. */
    public LocalPlayer joinWorld(Level serverLevel, ServerPlayer serverPlayer) {
        level = new ClientLevel(serverLevel);
        player = new LocalPlayer(this, level, serverPlayer.getUUID(), serverPlayer.getPlainTextName());
        player.shareInventoryWith(serverPlayer);
        player.setPos(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ());
        player.setYRot(serverPlayer.getYRot());
        player.setXRot(serverPlayer.getXRot());
        player.input = new KeyboardInput(options);
        gameMode = new MultiPlayerGameMode(this, serverPlayer);
        connection = new ClientPacketListener(this);
        setScreen(null);
        hitResult = pick();
        return player;
    }

    public void disconnect() {
        setScreen(null);
        level = null;
        player = null;
        gameMode = null;
        connection = null;
        hitResult = null;
    }

    /** Copies what the client player did this tick onto the server player (position, rotation, sneaking, fall distance). */
    public void syncToServer() {
        if (player == null || gameMode == null) return;
        ServerPlayer server = gameMode.serverPlayer();
        server.setPos(player.getX(), player.getY(), player.getZ());
        server.setYRot(player.getYRot());
        server.setXRot(player.getXRot());
        server.setShiftKeyDown(player.isShiftKeyDown());
        server.fallDistance = player.fallDistance;
    }

    /** Shows the menu the server has open (or closes the container screen once the server closed it). */
    public void syncFromServer() {
        if (player == null || gameMode == null) return;
        ServerPlayer server = gameMode.serverPlayer();
        if (player.containerMenu == server.containerMenu) return;
        player.containerMenu = server.containerMenu;
        if (server.containerMenu == server.inventoryMenu) {
            if (screen instanceof AbstractContainerScreen<?>) setScreen(null);
        } else {
            // Every menu other than the inventory opens as a plain ContainerScreen with an empty
            // title. Minecraft picks the screen registered for the menu's type and shows the title
            // the server sent.
            setScreen(new ContainerScreen(server.containerMenu, player.getInventory(), Component.empty()));
        }
    }

    /** One client tick: queued tasks, the open screen, key mappings, then the player's input and movement. */
    public void tick() {
        for (int n = tasks.size(); n > 0; n--) tasks.poll().run();
        hitResult = pick();
        if (screen != null) screen.tick();
        if (screen == null && player != null) handleKeybinds();
        if (player != null) player.tick();
        hitResult = pick();
    }

    private void handleKeybinds() {
        for (int i = 0; i < 9; i++) while (options.keyHotbarSlots[i].consumeClick()) player.getInventory().setSelectedSlot(i);
        while (options.keyInventory.consumeClick())
            setScreen(gameMode.getPlayerMode() == GameType.CREATIVE ? new CreativeModeInventoryScreen(player) : new InventoryScreen(player));
        // Attack clicks only hit an entity in view. Aimed at a block or at air they do nothing
        // here, where Minecraft would start breaking the block or swing the hand.
        while (options.keyAttack.consumeClick())
            if (hitResult instanceof EntityHitResult entityHit) gameMode.attack(player, entityHit.getEntity());
        while (options.keyUse.consumeClick()) startUseItem();
    }

    /** Right click: use the item on the block looked at, or else use it in the air. */
    private void startUseItem() {
        for (InteractionHand hand : InteractionHand.values()) {
            if (hitResult instanceof BlockHitResult blockHit && hitResult.getType() == HitResult.Type.BLOCK) {
                InteractionResult result = gameMode.useItemOn(player, hand, blockHit);
                if (result.consumesAction()) return;
            }
            // When an entity is in view, nothing happens in this stub. Minecraft's right click
            // first tries to interact with the entity and then falls back to using the item.
            if (hitResult == null || hitResult.getType() != HitResult.Type.ENTITY) {
                InteractionResult result = gameMode.useItem(player, hand);
                if (result.consumesAction()) return;
            }
        }
    }

    /** What the player looks at: the nearest block outline or entity along the view, within reach. */
    public @Nullable HitResult pick() {
        if (player == null || level == null) return null;
        double reach = Math.max(player.blockInteractionRange(), player.entityInteractionRange());
        Vec3 from = player.getEyePosition(), view = player.getViewVector(1.0F), to = from.add(view.scale(reach));
        HitResult best = level.clip(new ClipContext(from, to, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        double blockDistance = best.getType() == HitResult.Type.MISS ? Double.MAX_VALUE : best.getLocation().distanceTo(from);
        if (blockDistance > player.blockInteractionRange()) {
            best = BlockHitResult.miss(to, net.minecraft.core.Direction.getApproximateNearest(view.x, view.y, view.z).getOpposite(), net.minecraft.core.BlockPos.containing(to));
            blockDistance = Double.MAX_VALUE;
        }
        AABB search = player.getBoundingBox().expandTowards(view.scale(reach)).inflate(1.0);
        // Entities are filtered only by being alive and not spectators. Minecraft also requires
        // Entity.isPickable, so entities it could never target can be picked here.
        for (Entity entity : level.getEntities(player, search, e -> !e.isSpectator() && e.isAlive() && !e.getUUID().equals(player.getUUID()))) {
            var hit = entity.getBoundingBox().inflate(entity.getPickRadius()).clip(from, to);
            if (hit.isEmpty()) continue;
            double distance = hit.get().distanceTo(from);
            if (distance < blockDistance && distance <= player.entityInteractionRange()) {
                best = new EntityHitResult(entity, hit.get());
                blockDistance = distance;
            }
        }
        return best;
    }
}
