package com.syletro.client.universalhotkey.mixin;

import com.syletro.UniversalHotKey;
import com.syletro.client.universalhotkey.ActionResolver.ActionResolverManager;
import com.syletro.client.universalhotkey.KeyBind.ModKeyBindings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_310;
import net.minecraft.class_465;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_465.class)
public class ScreenMixin {
    /**
     * Holds the value from the last accepted or ignored press. It starts at 0, so a press while
     * curTick is below 3 is ignored.
     */
    private long tick = 0;

    @Inject(method = "method_25404", at = @At("HEAD"))
    private void onKeyPressed(class_11908 input, CallbackInfoReturnable<Boolean> cir) {
        if (ModKeyBindings.UNIVERSAL_HOT_KEY.method_1417(input)) {
            class_638 level = class_310.method_1551().field_1687;
            if (level == null) {
                return;
            }
            long curTick = level.method_75260();
            // ignore presses that follow the previous one within 3 ticks
            if (curTick < tick + 3) {
                // The value is stored even when a press is ignored, so quick repeats keep pushing
                // the window forward. Presses at 10, 12 and 14 run only at 10, and a press at 17
                // runs again.
                tick = curTick;
                return;
            }
            tick = curTick;

            ActionResolverManager.execute(class_310.method_1551());
            UniversalHotKey.LOGGER.info("pressed: {}", tick);
        }
    }

    @Inject(method = "method_25402", at = @At("HEAD"))
    private void mouseClicked(class_11909 click, boolean doubled, CallbackInfoReturnable<Boolean> cir) {
        // Mouse presses skip the 3-tick check and run on every match.
        if (ModKeyBindings.UNIVERSAL_HOT_KEY.method_1433(click)) {
            ActionResolverManager.execute(class_310.method_1551());
        }
    }
}
