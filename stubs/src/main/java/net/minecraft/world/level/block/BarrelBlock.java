// Stand-in for Minecraft's BarrelBlock (not the real class): a six-way facing container block.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;

public class BarrelBlock extends DirectionalBlock implements EntityBlock {
    /**
     * No default state is registered here, so the default is whatever stateDefinition.any() gives;
     * Minecraft's barrel defaults to facing north and closed.
     */
    public BarrelBlock(Properties properties) { super(properties); }

    @Override public MapCodec<? extends BarrelBlock> codec() { return simpleCodec(BarrelBlock::new); }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING, BlockStateProperties.OPEN); }
    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new BarrelBlockEntity(pos, state); }
    @Override protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) { return level.getBlockEntity(pos) instanceof MenuProvider p ? p : null; }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return ChestBlock.openContainer(state, level, pos, player);
    }
}
