/*
 * After each KeyboardInput tick while god mode is active, wipes the player's keyboard movement
 * unless the fly camera is rotating. Key presses become Input.EMPTY and the move vector becomes
 * zero, so keys do not move the player; during rotation the normal input is kept.
 */
package com.syletro.client.godmode.mixin;

import com.syletro.client.godmode.camera.FlyController;
import com.syletro.client.godmode.session.GodModeSession;

import net.minecraft.client.player.KeyboardInput;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.Vec2;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(KeyboardInput.class)
public abstract class KeyboardInputMixin {

    /**
     * 放在 {@code KeyboardInput.tick()} 的 {@code RETURN} 点，保证 {@code Input}/{@code moveVector}
     * 先被正常填充后再置零；视角旋转期间保留原输入。
     */
    @Inject(method = "tick", at = @At("RETURN"))
    private void godMode$tick(CallbackInfo ci) {
        if (!GodModeSession.get().isActive()) {
            return;
        }
        // Casting through Object lets the mixin refer to the target instance as KeyboardInput,
        // which the accessor cast then relies on.
        KeyboardInput self = (KeyboardInput) (Object) this;
        if (!FlyController.INSTANCE.isRotating()) {
            self.keyPresses = Input.EMPTY;
            ((ClientInputAccessor) self).godMode$setMoveVector(Vec2.ZERO);
        }
    }
}
