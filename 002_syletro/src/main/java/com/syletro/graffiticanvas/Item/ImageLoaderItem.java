/*
 * Handles the image loader item, which ties each stack to an image by a random UUID stored as a
 * component and assigned on first use. On the server, both use paths call updateComponents, which
 * copies the loading progress or the finished preview colors for that UUID from ImageDataManager
 * onto the stack. Using the item on a canvas block entity also has CanvasFiller fill the canvas
 * with that image, aimed by the player's view direction. The tooltip image only exists once the
 * stack has a UUID.
 */
package com.syletro.graffiticanvas.Item;

import com.syletro.graffiticanvas.BlockEntity.CanvasBlockEntity;
import com.syletro.graffiticanvas.BlockEntity.ModBlockEntities;
import com.syletro.graffiticanvas.Canvas.CanvasFiller;
import com.syletro.graffiticanvas.Component.ModComponents;
import com.syletro.graffiticanvas.ImageData.ImageData;
import com.syletro.graffiticanvas.ImageData.ImageDataManager;
import com.syletro.graffiticanvas.Tooltip.PreviewColorsTooltipData;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ImageLoaderItem extends Item{

    public ImageLoaderItem(Properties settings) {
        super(settings);
    }

    @Override
    public Optional<TooltipComponent> getTooltipImage(ItemStack itemStack){

        UUID uuid = itemStack.get(ModComponents.UUID);

        // A stack that has never been used has no UUID, so it shows no custom tooltip image.
        if(uuid != null){
            return Optional.of(new PreviewColorsTooltipData(itemStack));
        }

        return Optional.empty();
    }

    @Override
    public InteractionResult useOn(UseOnContext context){

        ItemStack itemStack = context.getItemInHand();

        // Any other stack returns PASS, so other click handling can still run.
        if(itemStack.is(ModItems.IMAGE_LOADER)){

            // The UUID is set only when absent, so later uses keep pointing at the same image.
            if(!itemStack.has(ModComponents.UUID)){
                itemStack.set(ModComponents.UUID,UUID.randomUUID());
            }

            UUID uuid = itemStack.get(ModComponents.UUID);

            // Components are refreshed only on the server.
            if(!context.getLevel().isClientSide()){
                updateComponents(itemStack,uuid);
            }

            BlockPos blockPos = context.getClickedPos();
            BlockEntity blockEntity = context.getLevel().getBlockEntity(blockPos);

            // The cast to CanvasBlockEntity below relies on this block entity type check.
            if (blockEntity != null && blockEntity.is(ModBlockEntities.CANVAS_BLOCK_ENTITY_BLOCK_ENTITY_TYPE))
            {
                if(!context.getLevel().isClientSide() && context.getPlayer() != null){
                    // The view vector at partial tick 1f is passed along as the direction the
                    // player faces while filling.
                    CanvasFiller.fillCanvas(new CanvasFiller.FillData(uuid,context.getLevel(), blockPos, (CanvasBlockEntity) blockEntity, context.getPlayer().getViewVector(1f)));
                }

                // SUCCESS is returned on both sides, although only the server fills the canvas.
                return InteractionResult.SUCCESS;
            }
        }

        return InteractionResult.PASS;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {

        ItemStack itemStack = player.getItemInHand(hand);

        // On the client nothing is changed, but SUCCESS is still returned.
        if(itemStack.is(ModItems.IMAGE_LOADER) && !level.isClientSide()){

            if(!itemStack.has(ModComponents.UUID)){
                itemStack.set(ModComponents.UUID,UUID.randomUUID());
            }

            UUID uuid = itemStack.get(ModComponents.UUID);
            updateComponents(itemStack,uuid);
        }

        return InteractionResult.SUCCESS;
    }

    void updateComponents(ItemStack itemStack, UUID uuid){

        ImageData imageData = ImageDataManager.getImageData(uuid);
        float progress = ImageDataManager.loadingProgress(uuid);

        // A progress below 1 means loading has not finished; for example, at 0.4 the stack stores
        // 0.4 and drops any old preview colors.
        if(progress < 1){
            itemStack.set(ModComponents.LOAD_PROGRESS, progress);

            if(itemStack.has(ModComponents.PREVIEW_COLORS)){
                itemStack.remove(ModComponents.PREVIEW_COLORS);
            }

            return;
        }
        // At 1 or above, the progress component is removed, and the preview colors are set only if
        // image data exists.
        itemStack.remove(ModComponents.LOAD_PROGRESS);

        if(imageData == null){
            itemStack.remove(ModComponents.PREVIEW_COLORS);
            return;
        }

        itemStack.set(ModComponents.PREVIEW_COLORS, imageData.getPreviewColors());
    }
}
