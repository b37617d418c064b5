/*
 * Decides once per tick whether the cursor should be grabbed. The cursor is released while god
 * mode is active with a player and no screen is open, and grabbed otherwise. The last state it
 * applied is remembered, so grabMouse or releaseMouse is called only on a change. While a screen
 * is open it only records the handler's current grab state.
 */
package com.syletro.client.godmode.input;

import com.syletro.client.godmode.session.GodModeSession;

import net.minecraft.client.Minecraft;

/**
 * 光标暴露逻辑集中器：其他 controller 只改 {@link net.minecraft.client.gui.screens.Screen} 或相关业务状态，光标交由本类轮询时一次决策；
 * 不在每条触发路径上塞 {@code grabMouse / releaseMouse}。
 */
public final class CursorController {

    public static final CursorController INSTANCE = new CursorController();

    /** 末次我们实际设置的光标抓取状态；外部改动光标后由本类 tick 自动对账。 */
    private boolean lastSyncedGrabbed = true;

    private CursorController() {
    }

    /** 该方法不触碰其他系统状态，只决策光标。 */
    public void tick(Minecraft client) {
        if (client.mouseHandler == null || client.gui == null) {
            return;
        }
        boolean godMode = GodModeSession.get().isActive() && client.player != null;
        boolean screenOpen = client.gui.screen() != null;
        // This value is only used when no screen is open, where it reduces to !godMode.
        boolean wantGrabbed = !godMode || screenOpen;
        // 屏幕打开时光标由 Minecraft 自己管理；我们只跟踪不主动改变
        if (screenOpen) {
            lastSyncedGrabbed = client.mouseHandler.isMouseGrabbed();
            return;
        }
        if (wantGrabbed == lastSyncedGrabbed) {
            return;
        }
        if (wantGrabbed) {
            client.mouseHandler.grabMouse();
        } else {
            client.mouseHandler.releaseMouse();
            client.mouseHandler.resyncMousePosition();
        }
        lastSyncedGrabbed = wantGrabbed;
    }
}
