// Stand-in for Minecraft's EnderChestBlock (not the real class): opens the player's own 27-slot ender inventory.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.EnderChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;

public class EnderChestBlock extends HorizontalDirectionalBlock implements EntityBlock {
    /**
     * Ender inventories live only in this in-memory map keyed by player UUID, so every level
     * shares them and they are lost when the JVM exits; the game keeps each player's ender chest
     * items in that player's saved data.
     */
    private static final Map<UUID, SimpleContainer> ENDER_INVENTORIES = new HashMap<>();

    public EnderChestBlock(Properties properties) { super(properties); }

    @Override public MapCodec<? extends EnderChestBlock> codec() { return simpleCodec(EnderChestBlock::new); }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING); }
    @Override public BlockState getStateForPlacement(BlockPlaceContext context) { return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite()); }
    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new EnderChestBlockEntity(pos, state); }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        SimpleContainer inventory = ENDER_INVENTORIES.computeIfAbsent(player.getUUID(), id -> new SimpleContainer(27));
        player.openMenu((id, playerInventory, p) -> ChestMenu.threeRows(id, playerInventory, inventory));
        return InteractionResult.SUCCESS_SERVER;
    }
}
