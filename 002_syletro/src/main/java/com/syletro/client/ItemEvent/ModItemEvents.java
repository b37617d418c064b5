/*
 * Intercepts item use so that using the image-loader item opens the image-loading screen for that
 * stack. Use aimed at a canvas block entity is left to proceed normally, and the screen is opened
 * through the client's task queue.
 */
package com.syletro.client.ItemEvent;

import com.syletro.graffiticanvas.BlockEntity.CanvasBlockEntity;
import com.syletro.graffiticanvas.Item.ModItems;
import com.syletro.client.Screen.LoadImageScreen;

import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public class ModItemEvents {
    public static void initialize() {
        UseItemCallback.EVENT.register((player, level, hand) -> {
            Minecraft client = Minecraft.getInstance();
            // The callback also runs for the server-side level; only the client opens screens, so
            // there the use passes unchanged.
            if (!level.isClientSide()) return InteractionResult.PASS;
            ItemStack itemStack = player.getItemInHand(hand);
            if (itemStack.is(ModItems.IMAGE_LOADER)) {
                HitResult hit = client.hitResult;
                if (hit instanceof BlockHitResult hitResult) {
                    BlockEntity blockEntity = level.getBlockEntity(hitResult.getBlockPos());
                    // Aiming at a canvas passes the use on, leaving that interaction to normal
                    // block and item handling instead of opening the screen.
                    if (blockEntity != null && blockEntity instanceof CanvasBlockEntity)
                        return InteractionResult.PASS;
                }
                // 延迟打开GUI而不阻塞
                client.execute(() -> client.setScreen(new LoadImageScreen(itemStack, Component.empty())));
                // 返回SUCCESS以阻止客户端侧的物品使用
                return InteractionResult.SUCCESS;
            }
            // Any other held item is left untouched.
            return InteractionResult.PASS;
        });
    }
}
