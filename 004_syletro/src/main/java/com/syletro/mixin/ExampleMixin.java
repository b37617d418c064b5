/*
 * Hooks the start of level loading in MinecraftServer, the base class of integrated and dedicated
 * servers; unlike the client mixins, it has no client-only Environment marker.
 */
package com.syletro.mixin;

import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MinecraftServer.class)
public class ExampleMixin {
	/**
	 * The handler body is empty, so loadLevel() runs unchanged.
	 */
	@Inject(at = @At("HEAD"), method = "loadLevel")
	private void init(CallbackInfo info) {
	}
}
