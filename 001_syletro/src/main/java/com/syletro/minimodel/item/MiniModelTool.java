package com.syletro.minimodel.item;

import com.mojang.serialization.Codec;
import com.syletro.MiniModel;
import com.syletro.minimodel.MiniModelData;
import com.syletro.minimodel.block.MiniModelBlockEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * Capture tool: the first use on a block marks a corner, the second captures the region between
 * both corners into mini model items with the density stored on the tool.
 */
public class MiniModelTool extends Item {
    public static final DataComponentType<Integer> DENSITY = Registry.register(
            BuiltInRegistries.DATA_COMPONENT_TYPE,
            MiniModel.id("density"),
            DataComponentType.<Integer>builder().persistent(Codec.INT).build()
    );

    /** Density of a tool that has none stored, the same default MiniModelData.load uses. */
    public static final int DEFAULT_DENSITY = 16;

    private static final Map<UUID, BlockPos> FIRST_CORNERS = new HashMap<>();

    public MiniModelTool(Properties properties) {
        super(properties);
    }

    public static int getDensity(ItemStack stack) {
        return stack.getOrDefault(DENSITY, DEFAULT_DENSITY);
    }

    public static void setDensity(ItemStack stack, int density) {
        stack.set(DENSITY, density);
    }

    /** The steps are the powers of two from 1 to 128; a value between two steps moves to the next one. */
    public static int nextDensity(int current, boolean forward) {
        return forward
                ? Math.min(MiniModelData.MAX_DENSITY, Integer.highestOneBit(current) << 1)
                : Math.max(1, Integer.highestOneBit(current - 1));
    }

    public static void clearFirstCorner(UUID player) {
        FIRST_CORNERS.remove(player);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        if (context.getLevel().isClientSide() || !(context.getPlayer() instanceof ServerPlayer player)) {
            return InteractionResult.SUCCESS;
        }
        BlockPos first = FIRST_CORNERS.remove(player.getUUID());
        if (first == null) {
            FIRST_CORNERS.put(player.getUUID(), context.getClickedPos());
        } else {
            captureToItems(context.getLevel(), first, context.getClickedPos(), player, getDensity(context.getItemInHand()));
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * Cuts the region into density-sized cubes from its min corner; each cube that is not all air
     * becomes one model item. capture reads one cube from its min corner and stops at the region's
     * max, so the region's max is passed for every cube.
     */
    public static void captureToItems(Level level, BlockPos from, BlockPos to, ServerPlayer player, int density) {
        int minX = Math.min(from.getX(), to.getX()), maxX = Math.max(from.getX(), to.getX());
        int minY = Math.min(from.getY(), to.getY()), maxY = Math.max(from.getY(), to.getY());
        int minZ = Math.min(from.getZ(), to.getZ()), maxZ = Math.max(from.getZ(), to.getZ());
        for (int z = minZ; z <= maxZ; z += density) {
            for (int y = minY; y <= maxY; y += density) {
                for (int x = minX; x <= maxX; x += density) {
                    MiniModelData data = MiniModelData.capture(level, x, maxX, y, maxY, z, maxZ, density);
                    if (data.isEmpty()) continue;
                    ItemStack stack = MiniModelBlockEntity.toItemStack(data);
                    if (!player.getInventory().add(stack)) {
                        player.drop(stack, false);
                    }
                }
            }
        }
    }
}
