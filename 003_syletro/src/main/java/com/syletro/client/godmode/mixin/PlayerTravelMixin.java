/*
 * After Player.travel finishes, zeroes the velocity of the client's own player only. This happens
 * only when god mode is active, the fly camera is rotating and the player's key presses equal
 * Input.EMPTY; every other case leaves travel's result unchanged.
 */
package com.syletro.client.godmode.mixin;

import com.syletro.client.godmode.camera.FlyController;
import com.syletro.client.godmode.session.GodModeSession;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Player.class)
public abstract class PlayerTravelMixin {

    /**
     * 挂在 {@code Player.travel} 尾部：本地玩家在视角旋转且没有任何按键输入时，
     * travel 跑完后把速度清零，使其保持静止。
     */
    @Inject(method = "travel", at = @At("TAIL"))
    private void godMode$travel(CallbackInfo ci) {
        if (!GodModeSession.get().isActive()) {
            return;
        }
        if (!(Minecraft.getInstance().player instanceof LocalPlayer local)) {
            return;
        }
        // Travel runs for every Player, so this identity check limits the effect to the local
        // player instance.
        if ((Object) this != local) {
            return;
        }
        if (!FlyController.INSTANCE.isRotating()) {
            return;
        }
        if (!Input.EMPTY.equals(local.input.keyPresses)) {
            return;
        }
        local.setDeltaMovement(Vec3.ZERO);
    }
}
