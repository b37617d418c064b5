/*
 * Routes the server's shape packets into client state. The list packet replaces the names held by
 * GodModeScreen and passes its seed to the placement controller. The data packet copies a
 * footprint into ShapePlacementSettings, but only when it names the shape that is currently
 * selected. Both handlers queue their work through execute rather than applying it inside the
 * receiver. A disconnect hook resets the settings and the screen's shape state together.
 */
package com.syletro.client.godmode.session;

import com.syletro.client.godmode.tool.ShapePlacementController;
import com.syletro.client.godmode.tool.ShapePlacementSettings;
import com.syletro.client.godmode.ui.GodModeScreen;
import com.syletro.godmode.core.net.GodModePayloads;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;

/**
 * 客户端落地形状 / 目录的接收器。形状系统用自己的
 * {@link com.syletro.client.godmode.tool.ShapePlacementSettings} 状态。
 * <p>
 * 目录（{@link GodModePayloads.ShapeListS2C}）注册进 GodModeScreen 静态状态供 UI 面板读；
 * 足迹数据（{@link GodModePayloads.ShapeDataS2C}）写入当前选中形状的设置。断开连接时两边一起清空。
 * </p>
 */
public final class ShapeClientSession {

    private ShapeClientSession() {
    }

    public static void initialize() {
        ClientPlayNetworking.registerGlobalReceiver(GodModePayloads.ShapeListS2C.TYPE, (payload, context) -> {
            Minecraft minecraft = Minecraft.getInstance();
            // The screen and controller are updated in a task queued on the client's executor, not
            // directly in the receiver callback.
            minecraft.execute(() -> {
                GodModeScreen.applyShapeList(payload.names());
                ShapePlacementController.INSTANCE.setWorldSeed(payload.seed());
            });
        });
        ClientPlayNetworking.registerGlobalReceiver(GodModePayloads.ShapeDataS2C.TYPE, (payload, context) -> {
            Minecraft minecraft = Minecraft.getInstance();
            minecraft.execute(() -> {
                ShapePlacementSettings settings = ShapePlacementSettings.INSTANCE;
                // 忽略与当前选中不一致的包：用户快速切换时 S2C 可能乱序到达，以最新选中为准。
                if (payload.name().equals(settings.shapeName())) {
                    // Arguments go in this order: the three sizes, the relative positions, then
                    // lowestOnY, lowestOnX and lowestOnZ. The name match above is the only check
                    // made on the packet here.
                    settings.applyFootprint(
                            payload.sizeX(),
                            payload.sizeY(),
                            payload.sizeZ(),
                            payload.relativePositions(),
                            payload.lowestOnY(),
                            payload.lowestOnX(),
                            payload.lowestOnZ());
                }
            });
        });
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            ShapePlacementSettings.INSTANCE.reset();
            // 同步清 UI 面板本地状态，避免下次登录老数据闪烁。
            GodModeScreen.resetShapeUi();
        });
    }
}
