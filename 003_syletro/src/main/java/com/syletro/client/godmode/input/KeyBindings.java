/*
 * Registers the mod's two key mappings under one category and, on each tick call, turns key state
 * into one-shot god-mode actions. The toggle and panel mappings drain every queued click. The
 * other keys are read directly with InputConstants.isKeyDown and compared against static flags, so
 * a held key acts once per press. Each handler is gated on its own mode and clears its flags while
 * inactive, so on the first active tick a key that is already held counts as a fresh press.
 */
package com.syletro.client.godmode.input;

import com.mojang.blaze3d.platform.InputConstants;
import com.syletro.GodMode;
import com.syletro.client.godmode.camera.FlyController;
import com.syletro.client.godmode.curve.CurveController;
import com.syletro.client.godmode.curve.CurveState;
import com.syletro.client.godmode.selection.SelectionController;
import com.syletro.client.godmode.selection.SelectionState;
import com.syletro.client.godmode.session.GodModeSession;
import com.syletro.client.godmode.ui.GodModeScreen;
import com.syletro.godmode.core.net.GodModePayloads;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

public final class KeyBindings {

    /**
     * Both mappings below are built with this category during static initialization, so it has to
     * be declared before them.
     */
    public static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(GodMode.id("main"));

    public static final KeyMapping TOGGLE_GOD_MODE = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            "key.god-mode.toggle",
            InputConstants.Type.KEYBOARD,
            10,
            CATEGORY
    ));

    public static final KeyMapping TOOL_PANEL = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            "key.god-mode.panel",
            InputConstants.Type.KEYBOARD,
            5,
            CATEGORY
    ));

    /** 撤销/重做的按键去重——长按时只在第一次 DOWN 时发包。 */
    private static boolean zDown;
    private static boolean yDown;

    /** Select / Curve 模式 W/R/A/X 单击去重。 */
    private static boolean wDown;
    private static boolean rDown;
    private static boolean aDown;
    private static boolean xDown;
    /** Curve mode keeps its own W/R state; Select mode's reset would clear a shared one each tick. */
    private static boolean curveWDown;
    private static boolean curveRDown;

    /** Select 模式 Ctrl+C/V 单击去重。 */
    private static boolean cDown;
    private static boolean vDown;

    private KeyBindings() {
    }

    public static void tick() {
        // This loops rather than checking once, so every click queued since the last tick issues
        // its own toggle request.
        while (TOGGLE_GOD_MODE.consumeClick()) {
            GodModeSession.requestToggle();
        }
        while (TOOL_PANEL.consumeClick()) {
            GodModeScreen.toggle();
        }
        tickSelectModeKeys();
        tickCurveKeys();
        tickUndoRedo();
        tickClipboardKeys();
    }

    /** Select 模式 Ctrl+C 复制 / Ctrl+V 粘贴：仅在 Minecraft 无屏幕时响应。 */
    private static void tickClipboardKeys() {
        Minecraft client = Minecraft.getInstance();
        SelectionState selection = SelectionState.INSTANCE;
        boolean active = GodModeSession.get().isActive()
                && selection.isSelectMode()
                && (client.gui == null || client.gui.screen() == null)
                && !FlyController.INSTANCE.isRotating();
        if (!active) {
            cDown = false;
            vDown = false;
            return;
        }
        boolean ctrl = client.hasControlDown();
        boolean curC = InputConstants.isKeyDown(6);
        boolean curV = InputConstants.isKeyDown(25);
        // The flags update whether or not Ctrl is down, so holding C and then pressing Ctrl does
        // nothing. Because cDown is already true, a copy needs C to be released and pressed again.
        // Paste likewise needs an existing selection.
        if (ctrl && curC && !cDown && selection.hasSelection()) {
            SelectionController.INSTANCE.copySelection();
        }
        if (ctrl && curV && !vDown && selection.hasSelection()) {
            SelectionController.INSTANCE.pasteSelection();
        }
        cDown = curC;
        vDown = curV;
    }

    /** Curve 模式 W/R/A/X：仅在 Minecraft 无屏幕时响应。 */
    private static void tickCurveKeys() {
        Minecraft client = Minecraft.getInstance();
        boolean active = GodModeSession.get().isActive()
                && GodModeScreen.isCurveEditing()
                && (client.gui == null || client.gui.screen() == null)
                && !FlyController.INSTANCE.isRotating();
        if (!active) {
            aDown = false;
            xDown = false;
            curveWDown = false;
            curveRDown = false;
            return;
        }
        boolean curA = InputConstants.isKeyDown(4);
        boolean curX = InputConstants.isKeyDown(27);
        boolean curW = InputConstants.isKeyDown(26);
        boolean curR = InputConstants.isKeyDown(21);
        // Each action fires only on the tick where the key goes from up to down. For example,
        // holding A for ten ticks adds one position.
        if (curA && !aDown) {
            CurveController.INSTANCE.addPositionAfterSelection();
        }
        if (curX && !xDown) {
            CurveController.INSTANCE.deleteSelectedPosition();
        }
        if (curW && !curveWDown) {
            CurveState.INSTANCE.setGizmoMode(
                    CurveState.GizmoMode.MOVE);
        }
        if (curR && !curveRDown) {
            CurveState.INSTANCE.setGizmoMode(
                    CurveState.GizmoMode.ROTATE);
        }
        aDown = curA;
        xDown = curX;
        curveWDown = curW;
        curveRDown = curR;
    }

    /** Select 模式 W/R：仅在 Minecraft 无屏幕时响应，切换 gizmo mode。 */
    private static void tickSelectModeKeys() {
        Minecraft client = Minecraft.getInstance();
        SelectionState selection = SelectionState.INSTANCE;
        boolean selectActive = GodModeSession.get().isActive()
                && selection.isSelectMode()
                && (client.gui == null || client.gui.screen() == null)
                && !FlyController.INSTANCE.isRotating();
        if (!selectActive) {
            wDown = false;
            rDown = false;
            return;
        }
        boolean curW = InputConstants.isKeyDown(26);
        boolean curR = InputConstants.isKeyDown(21);
        // If W and R are both newly pressed in the same tick, MOVE is set and then ROTATE, leaving
        // ROTATE.
        if (curW && !wDown) {
            selection.setGizmoMode(SelectionState.GizmoMode.MOVE);
        }
        if (curR && !rDown) {
            selection.setGizmoMode(SelectionState.GizmoMode.ROTATE);
        }
        wDown = curW;
        rDown = curR;
    }

    /** Ctrl+Z / Ctrl+Y 单击去重 + 离开上帝模式时清状态。 */
    private static void tickUndoRedo() {
        // Only leaving god mode resets these flags. This handler makes no screen check, unlike the
        // mode-specific ones.
        if (!GodModeSession.get().isActive()) {
            zDown = false;
            yDown = false;
            return;
        }
        Minecraft client = Minecraft.getInstance();
        // Returning here leaves zDown and yDown at their previous values rather than clearing
        // them.
        if (client.player == null || client.getConnection() == null) {
            return;
        }
        boolean ctrl = client.hasControlDown();
        boolean curZ = InputConstants.isKeyDown(29);
        boolean curY = InputConstants.isKeyDown(28);
        // Each fresh Ctrl+Z or Ctrl+Y sends one UndoRedoC2S packet naming the action; nothing is
        // undone locally in this method.
        if (ctrl && curZ && !zDown) {
            ClientPlayNetworking.send(new GodModePayloads.UndoRedoC2S(GodModePayloads.UndoRedoAction.UNDO));
        }
        if (ctrl && curY && !yDown) {
            ClientPlayNetworking.send(new GodModePayloads.UndoRedoC2S(GodModePayloads.UndoRedoAction.REDO));
        }
        // As with C and V, the flags track the letter keys alone, so Z held before Ctrl does not
        // trigger an undo.
        zDown = curZ;
        yDown = curY;
    }
}
