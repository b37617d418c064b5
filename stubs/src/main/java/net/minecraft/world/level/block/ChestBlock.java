// Stand-in for Minecraft's ChestBlock (not the real class): a single chest that opens its container menu.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;

public class ChestBlock extends HorizontalDirectionalBlock implements EntityBlock {
    public ChestBlock(Properties properties) { super(properties); }

    @Override public MapCodec<? extends ChestBlock> codec() { return simpleCodec(ChestBlock::new); }
    /**
     * Only FACING is defined, so a chest here is always single, whereas the game's ChestBlock also
     * has chest-type and waterlogged properties and joins neighbouring chests into a double chest.
     */
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING); }
    @Override public BlockState getStateForPlacement(BlockPlaceContext context) { return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite()); }
    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new ChestBlockEntity(pos, state); }
    @Override protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) { return level.getBlockEntity(pos) instanceof MenuProvider p ? p : null; }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return openContainer(state, level, pos, player);
    }

    /** Opens the block's menu on the server side (the client sees it through the shared player). */
    static InteractionResult openContainer(BlockState state, Level level, BlockPos pos, Player player) {
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        MenuProvider provider = state.getMenuProvider(level, pos);
        if (provider != null) player.openMenu(provider);
        return InteractionResult.SUCCESS_SERVER;
    }
}
