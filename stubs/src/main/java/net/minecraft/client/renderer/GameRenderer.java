// Stand-in for Minecraft's GameRenderer (not the real class): sets the camera from the player each frame, runs the
// registered block entity renderers, the held item's model and the open screen's draw pass; nothing reaches a GPU.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.state.GameRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

public class GameRenderer {
    private final Minecraft minecraft;
    private final RenderTarget mainRenderTarget;
    private final GameRenderState gameRenderState = new GameRenderState();
    private final Camera mainCamera = new Camera();
    /** Frame state the host hands to level render events; reset each frame. */
    public PoseStack poseStack = new PoseStack();
    public final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();
    /** What the last frame drew: block entity geometry and the screen's draw calls. */
    public SubmitNodeCollector lastCollector = new SubmitNodeCollector();
    public GuiGraphicsExtractor lastGui;
    /** The main-hand item as its item model drew it in the last frame. */
    public final ItemStackRenderState mainHandItem = new ItemStackRenderState();
    public int frames;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.mainRenderTarget = new RenderTarget(minecraft.getWindow().getWidth(), minecraft.getWindow().getHeight());
    }

    public RenderTarget mainRenderTarget() { return mainRenderTarget; }

    public GameRenderState gameRenderState() { return gameRenderState; }

    public Camera getMainCamera() { return mainCamera; }

    /** Puts the camera at the player's eyes with the player's rotation and fills the camera matrices. */
    public void setupCamera() {
        poseStack = new PoseStack();
        bufferSource.endBatch();
        if (mainRenderTarget.width != minecraft.getWindow().getWidth() || mainRenderTarget.height != minecraft.getWindow().getHeight())
            mainRenderTarget.resize(minecraft.getWindow().getWidth(), minecraft.getWindow().getHeight());
        if (minecraft.player == null) return;
        Vec3 eye = minecraft.player.getEyePosition();
        float xRot = minecraft.player.getXRot(), yRot = minecraft.player.getYRot();
        mainCamera.setup(eye);
        CameraRenderState camera = gameRenderState.levelRenderState.cameraRenderState;
        camera.pos = eye;
        // The view looks down -z: turn the world by the yaw (plus half a turn, yaw 0 faces +z) then by the pitch.
        camera.viewRotationMatrix.identity().rotateX((float) Math.toRadians(xRot)).rotateY((float) Math.toRadians(yRot + 180.0F));
        camera.projectionMatrix.identity().perspective((float) Math.toRadians(minecraft.options.fov),
                (float) mainRenderTarget.width / mainRenderTarget.height, 0.05F, 1024.0F);
        RenderSystem.setProjectionMatrix(camera.projectionMatrix);
    }

    /** Extracts and submits every block entity of the client level that has a registered renderer. */
    public void renderBlockEntities() {
        lastCollector = new SubmitNodeCollector();
        if (minecraft.level == null) return;
        BlockEntityRenderDispatcher dispatcher = minecraft.getBlockEntityRenderDispatcher();
        CameraRenderState camera = gameRenderState.levelRenderState.cameraRenderState;
        for (BlockEntity blockEntity : minecraft.level.blockEntities()) {
            BlockEntityRenderState state = dispatcher.tryExtractRenderState(blockEntity, 1.0F, camera.pos);
            if (state == null) continue;
            BlockPos pos = blockEntity.getBlockPos();
            PoseStack pose = new PoseStack();
            pose.translate(pos.getX() - camera.pos.x, pos.getY() - camera.pos.y, pos.getZ() - camera.pos.z);
            dispatcher.submit(state, pose, lastCollector, camera);
        }
    }

    /** Lets the held item's model fill its render state, as the first-person hand does. */
    public void renderItemInHand() {
        mainHandItem.clear();
        if (minecraft.player != null)
            minecraft.getItemModelResolver().updateForTopItem(mainHandItem, minecraft.player.getMainHandItem(),
                    ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, minecraft.level, minecraft.player, 0);
    }

    /** The open screen's draw pass at the current mouse position. */
    public void renderGui() {
        lastGui = new GuiGraphicsExtractor(minecraft.font);
        if (minecraft.screen != null)
            minecraft.screen.extractRenderState(lastGui, (int) minecraft.mouseHandler.xpos(), (int) minecraft.mouseHandler.ypos(), 1.0F);
    }
}
