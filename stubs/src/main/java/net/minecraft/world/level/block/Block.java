// Stand-in for Minecraft's Block (not the real class): states, placement and drops, only what is called.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.IdMapper;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.shapes.Shapes;
import org.jspecify.annotations.Nullable;

public class Block extends BlockBehaviour implements ItemLike {
    /** Every block state of every block, numbered in creation order (the network id of a state). */
    public static final IdMapper<BlockState> BLOCK_STATE_REGISTRY = new IdMapper<>();
    public static final MapCodec<Block> CODEC = simpleCodec(Block::new);
    public static final int UPDATE_ALL = 3;

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;

    public Block(Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create(BlockState::new);
        this.defaultBlockState = stateDefinition.any();
        // States are numbered as each block is constructed, registered or not; Minecraft numbers
        // them in registry order once the blocks are registered.
        synchronized (BLOCK_STATE_REGISTRY) {
            for (BlockState state : stateDefinition.getPossibleStates()) BLOCK_STATE_REGISTRY.add(state);
        }
    }

    public MapCodec<? extends Block> codec() { return CODEC; }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void registerDefaultState(BlockState state) { this.defaultBlockState = state; }
    public final BlockState defaultBlockState() { return defaultBlockState; }
    public StateDefinition<Block, BlockState> getStateDefinition() { return stateDefinition; }

    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) { return defaultBlockState(); }

    /** The item whose block this is (its BlockItem), or AIR. */
    @Override
    public Item asItem() {
        for (Item item : BuiltInRegistries.ITEM) if (item instanceof BlockItem blockItem && blockItem.getBlock() == this) return item;
        return net.minecraft.world.item.Items.AIR;
    }

    public String getDescriptionId() {
        Identifier id = properties.id() != null ? properties.id().identifier() : BuiltInRegistries.BLOCK.getKey(this);
        return id == null ? "block.unregistered" : "block." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    public Component getName() { return Component.translatable(getDescriptionId()); }

    /** A face is drawn unless the neighbour is an occluding full cube. */
    public static boolean shouldRenderFace(BlockState state, BlockState neighbour, Direction direction) {
        // State and direction are ignored: only an occluding full-cube neighbour hides the face,
        // whereas Minecraft compares occlusion shapes per face and lets blocks like glass hide
        // faces against their own kind.
        return !(neighbour.canOcclude() && neighbour.getShape(EmptyGetter.INSTANCE, BlockPos.ZERO) == Shapes.block());
    }

    /** Hands the block's loot (getDrops) to the player who broke it (the stand-in has no item entities to drop). */
    public static void dropResources(BlockState state, Level level, @Nullable BlockEntity blockEntity, @Nullable Entity breaker) {
        // Without a player, such as a null breaker, nothing drops at all; Minecraft spawns the
        // drops as item entities in the world.
        if (level.isClientSide() || !(breaker instanceof Player player)) return;
        LootParams.Builder params = new LootParams.Builder().withOptionalParameter(LootContextParams.BLOCK_ENTITY, blockEntity);
        for (ItemStack stack : state.getDrops(params)) player.getInventory().placeItemBackInInventory(stack);
    }

    @Override
    public String toString() { return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}"; }

    /** An empty block getter, for shape questions that need no world. */
    enum EmptyGetter implements net.minecraft.world.level.BlockGetter {
        INSTANCE;

        public BlockEntity getBlockEntity(BlockPos pos) { return null; }
        public BlockState getBlockState(BlockPos pos) { return Blocks.AIR.defaultBlockState(); }
        public net.minecraft.world.level.material.FluidState getFluidState(BlockPos pos) { return net.minecraft.world.level.material.FluidState.EMPTY; }
        public int getHeight() { return 0; }
        public int getMinY() { return 0; }
    }
}
