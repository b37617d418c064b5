/*
 * Adds the universal hot key to container screens: a matching key press or mouse click calls
 * ActionResolverManager.execute with the client instance. Both handlers inject at the head of the
 * screen's input methods and never cancel, so the screen still handles the input itself
 * afterwards.
 */
package com.syletro.client.universalhotkey.mixin;

import com.syletro.UniversalHotKey;
import com.syletro.client.universalhotkey.ActionResolver.ActionResolverManager;
import com.syletro.client.universalhotkey.KeyBind.ModKeyBindings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(AbstractContainerScreen.class)
public class ScreenMixin {
    /**
     * Each container screen gets its own copy, starting at 0, so the first press on a newly opened
     * screen passes once game time is at least 3.
     */
    private long lastPressTick = 0;

    @Inject(method = "keyPressed", at = @At("HEAD"))
    private void onKeyPressed(KeyEvent input, CallbackInfoReturnable<Boolean> cir) {
        if (ModKeyBindings.UNIVERSAL_HOT_KEY.matches(input)) {
            ClientLevel level = Minecraft.getInstance().level;
            if (level == null) {
                return;
            }
            long curTick = level.getGameTime();
            // ignore presses that follow the previous one within 3 ticks
            if (curTick < lastPressTick + 3) {
                // Storing the ignored press keeps a rapid run suppressed: a press at tick 100
                // runs, 102 is dropped and stored, 104 is dropped too, since 104 < 105.
                lastPressTick = curTick;
                return;
            }
            lastPressTick = curTick;

            ActionResolverManager.execute(Minecraft.getInstance());
            UniversalHotKey.LOGGER.info("pressed: {}", lastPressTick);
        }
    }

    @Inject(method = "mouseClicked", at = @At("HEAD"))
    private void mouseClicked(MouseButtonEvent click, boolean doubled, CallbackInfoReturnable<Boolean> cir) {
        // Clicks go straight to execute, with no level check or tick spacing.
        if (ModKeyBindings.UNIVERSAL_HOT_KEY.matchesMouse(click)) {
            ActionResolverManager.execute(Minecraft.getInstance());
        }
    }
}
