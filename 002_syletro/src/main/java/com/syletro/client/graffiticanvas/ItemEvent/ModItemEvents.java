/*
 * Opens the image-loading screen when the player uses the image loader item on the client, unless
 * the crosshair is on a canvas block. It registers one use-item callback that checks the side, the
 * held item and the current block hit. It then either passes the use on or schedules the screen
 * and claims the use.
 */
package com.syletro.client.graffiticanvas.ItemEvent;

import com.syletro.client.graffiticanvas.Screen.LoadImageScreen;
import com.syletro.graffiticanvas.BlockEntity.CanvasBlockEntity;
import com.syletro.graffiticanvas.Item.ModItems;

import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;

public class ModItemEvents {
    public static void initialize() {
        UseItemCallback.EVENT.register((player, level, hand) -> {
            Minecraft minecraft = Minecraft.getInstance();
            // The server side always passes, so the screen and the claimed use happen only on the
            // client.
            if (!level.isClientSide())
                return InteractionResult.PASS;
            ItemStack itemStack = player.getItemInHand(hand);
            if (itemStack.is(ModItems.IMAGE_LOADER)) {
                // Using the loader on a canvas is handled by the canvas itself
                if (minecraft.hitResult instanceof BlockHitResult hitResult) {
                    BlockEntity blockEntity = level.getBlockEntity(hitResult.getBlockPos());
                    if (blockEntity != null && blockEntity instanceof CanvasBlockEntity) {
                        return InteractionResult.PASS;
                    }
                }
                // The screen is handed the held stack itself, so the path typed there is written
                // back onto this stack.
                minecraft.execute(() -> {
                    minecraft.setScreen(new LoadImageScreen(itemStack, Component.empty()));
                });
                return InteractionResult.SUCCESS;
            } else {
                return InteractionResult.PASS;
            }
        });

    }
}
