/*
 * Mixin accessor that adds a setter for ClientInput's moveVector field, which KeyboardInputMixin
 * uses to zero the movement vector.
 */
package com.syletro.client.godmode.mixin;

import net.minecraft.client.player.ClientInput;
import net.minecraft.world.phys.Vec2;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** {@link ClientInput} 的 accessor 接口：写入 {@code moveVector}。 */
@Mixin(ClientInput.class)
public interface ClientInputAccessor {

    @Accessor("moveVector")
    void godMode$setMoveVector(Vec2 moveVector);
}
