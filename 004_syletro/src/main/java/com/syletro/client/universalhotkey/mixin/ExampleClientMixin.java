package com.syletro.client.universalhotkey.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(Minecraft.class)
public class ExampleClientMixin {
    /**
     * The handler body is empty, so this injection changes nothing and run() runs as before.
     */
    @Inject(at = @At("HEAD"), method = "run")
    private void init(CallbackInfo info) {
    }
}
