/*
 * Hooks the game's mouse handler so that, while god mode owns the camera (session active and no
 * screen open), mouse input drives god-mode tools and the fly camera instead of vanilla handling.
 * A right-button press goes to one controller, chosen by curve editing, then select mode, then the
 * active placement tool. A RETURN hook also sends right-button releases to all six tool
 * controllers without checking the session or screen. While the camera is owned, isMouseGrabbed
 * reports false and grabMouse is skipped, which keeps the cursor free alongside CursorController.
 */
package com.syletro.client.godmode.mixin;

import com.syletro.client.godmode.biome.BiomeBrushController;
import com.syletro.client.godmode.camera.FlyController;
import com.syletro.client.godmode.curve.CurveController;
import com.syletro.client.godmode.selection.SelectionController;
import com.syletro.client.godmode.selection.SelectionState;
import com.syletro.client.godmode.session.GodModeSession;
import com.syletro.client.godmode.terrain.TerrainPlacementController;
import com.syletro.client.godmode.tool.BlockPlacementController;
import com.syletro.client.godmode.tool.ShapePlacementController;
import com.syletro.client.godmode.ui.GodModeScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;
import net.minecraft.client.input.MouseButtonInfo;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(MouseHandler.class)
public abstract class MouseHandlerMixin {

    /** 上帝模式”有效“状态：会话激活且当前没有屏幕在阻挡光标。 */
    private static boolean godMode$cameraOwned() {
        return GodModeSession.get().isActive() && Minecraft.getInstance().gui != null
                && Minecraft.getInstance().gui.screen() == null;
    }

    @Inject(method = "onButton", at = @At("HEAD"), cancellable = true)
    private void godMode$onButton(long handle, MouseButtonInfo buttonInfo, int action, CallbackInfo ci) {
        // With the session inactive, held fly-camera buttons are dropped and vanilla handles the
        // click normally.
        if (!GodModeSession.get().isActive()) {
            FlyController.INSTANCE.clearButtons();
            return;
        }
        if (godMode$cameraOwned()) {
            // Any action other than a press, such as a release, is treated as not pressed.
            boolean pressed = action == org.lwjgl.glfw.GLFW.GLFW_PRESS;
            if (buttonInfo.button() == org.lwjgl.glfw.GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
                if (GodModeScreen.isCurveEditing()) {
                    // Curve 编辑模式：右键交给 CurveController。
                    if (pressed) {
                        CurveController.INSTANCE.onMouseDown();
                    } else {
                        CurveController.INSTANCE.onMouseUp();
                    }
                } else if (SelectionState.INSTANCE.isSelectMode()) {
                    // Select 模式：右键交给 SelectionController。
                    if (pressed) {
                        SelectionController.INSTANCE.onMouseDown();
                    } else {
                        SelectionController.INSTANCE.onMouseUp();
                    }
                } else if (pressed) {
                    // Only one placement controller receives the press, checked in the order
                    // terrain, biome, shape, with block placement as the fallback.
                    if (GodModeScreen.isTerrainEditing()) {
                        TerrainPlacementController.INSTANCE.onMouseDown();
                    } else if (GodModeScreen.isBiomeEditing()) {
                        BiomeBrushController.INSTANCE.onMouseDown();
                    } else if (GodModeScreen.isShapeEditing()) {
                        ShapePlacementController.INSTANCE.onMouseDown();
                    } else {
                        BlockPlacementController.INSTANCE.onMouseDown();
                    }
                } else {
                    // A release goes to all four placement controllers, so whichever one took the
                    // press gets its release even if the editing mode changed in between.
                    TerrainPlacementController.INSTANCE.onMouseUp();
                    BiomeBrushController.INSTANCE.onMouseUp();
                    ShapePlacementController.INSTANCE.onMouseUp();
                    BlockPlacementController.INSTANCE.onMouseUp();
                }
            }
            // Every button, not only the right one, is reported to FlyController. Cancelling keeps
            // vanilla from also handling the click.
            FlyController.INSTANCE.onMouseButton(buttonInfo.button(), pressed);
            ci.cancel();
        } else {
            // 屏幕打开时清空悬空的按钮状态。
            FlyController.INSTANCE.clearButtons();
        }
    }

    /** 光标归上帝模式所有时，把位置交给旋转拖拽，把非零相对位移交给飞行相机。 */
    @Inject(method = "onMove", at = @At("TAIL"))
    private void godMode$onMove(long handle, double xpos, double ypos, double xrel, double yrel, CallbackInfo ci) {
        if (!godMode$cameraOwned()) {
            return;
        }
        // The rotation drags receive the absolute position on every move, even when the relative
        // delta is zero. Only the fly camera skips zero deltas.
        SelectionController.INSTANCE.onRotateMouseMove(xpos, ypos);
        CurveController.INSTANCE.onRotateMouseMove(xpos, ypos);
        if (xrel == 0 && yrel == 0) {
            return;
        }
        FlyController.INSTANCE.onMouseMove(xrel, yrel);
    }

    @Inject(method = "onButton", at = @At("RETURN"))
    private void godMode$onButtonReleaseGuard(long handle, MouseButtonInfo buttonInfo, int action, CallbackInfo ci) {
        if (action == org.lwjgl.glfw.GLFW.GLFW_RELEASE
                && buttonInfo.button() == org.lwjgl.glfw.GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
            BlockPlacementController.INSTANCE.onMouseUp();
            ShapePlacementController.INSTANCE.onMouseUp();
            TerrainPlacementController.INSTANCE.onMouseUp();
            BiomeBrushController.INSTANCE.onMouseUp();
            SelectionController.INSTANCE.onMouseUp();
            CurveController.INSTANCE.onMouseUp();
        }
    }

    @Inject(method = "onScroll", at = @At("HEAD"), cancellable = true)
    private void godMode$onScroll(long handle, double xoffset, double yoffset, CallbackInfo ci) {
        // Only the vertical offset reaches the fly camera; the horizontal offset is ignored and
        // vanilla scrolling is cancelled.
        if (godMode$cameraOwned()) {
            FlyController.INSTANCE.onMouseScroll(yoffset);
            ci.cancel();
        }
    }

    @Inject(method = "isMouseGrabbed", at = @At("HEAD"), cancellable = true)
    private void godMode$isMouseGrabbed(CallbackInfoReturnable<Boolean> cir) {
        // Reporting the cursor as not grabbed while the camera is owned keeps vanilla from
        // treating the free cursor as captured.
        if (godMode$cameraOwned()) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "turnPlayer", at = @At("HEAD"), cancellable = true)
    private void godMode$turnPlayer(CallbackInfo ci) {
        // This turn is cancelled whenever the session is active, even with a screen open, unlike
        // the hooks gated by cameraOwned.
        if (GodModeSession.get().isActive()) {
            ci.cancel();
        }
    }

    @Inject(method = "grabMouse", at = @At("HEAD"), cancellable = true)
    private void godMode$grabMouse(CallbackInfo ci) {
        // Skipping grab requests while the camera is owned means no caller can recapture the
        // cursor until a screen opens or the session ends.
        if (godMode$cameraOwned()) {
            ci.cancel();
        }
    }
}
