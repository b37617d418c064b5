/*
 * Holds one client-wide god-mode flag. initialize registers a receiver that copies each state
 * packet's active value into the flag, and a disconnect hook that sets it back to false.
 * requestToggle only asks the server to flip it, so the flag changes only when the server's reply
 * arrives.
 */
package com.syletro.client.godmode.session;

import com.syletro.godmode.core.net.GodModePayloads;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;

/**
 * 仅客户端持有：标记上帝模式是否生效。状态由 server 下发的 StateS2C 更新，断开连接时清空。
 */
public final class GodModeSession {

    private static final GodModeSession INSTANCE = new GodModeSession();

    private boolean active;

    private GodModeSession() {
    }

    public static GodModeSession get() {
        return INSTANCE;
    }

    public boolean isActive() {
        return active;
    }

    public static void initialize() {
        ClientPlayNetworking.registerGlobalReceiver(GodModePayloads.StateS2C.TYPE,
                (payload, context) -> INSTANCE.active = payload.active());
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> INSTANCE.reset());
    }

    /**
     * 请求 server 翻转上帝模式。server 会返回 StateS2C 更新 active 字段。
     * 若当前未连接则不发包（避免崩溃）。
     */
    public static void requestToggle() {
        Minecraft minecraft = Minecraft.getInstance();
        // Both a player and a connection must exist before sending. Otherwise the request is
        // dropped and the flag is left as it is.
        if (minecraft.player == null || minecraft.getConnection() == null) {
            return;
        }
        ClientPlayNetworking.send(GodModePayloads.ToggleC2S.INSTANCE);
    }

    private void reset() {
        this.active = false;
    }
}
