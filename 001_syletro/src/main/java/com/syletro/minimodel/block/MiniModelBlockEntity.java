/*
 * Stores one block's MiniModelData together with a version counter and a cached collision box
 * derived from the data. setData and loadAdditional both refresh that cache. setData also bumps
 * the version, marks the entity dirty and, on the server, sends a block update; the update tag is
 * the full save. toItemStack writes data under the same key and layout that saveAdditional uses
 * and loadAdditional reads.
 */
package com.syletro.minimodel.block;

import com.syletro.MiniModel;
import com.syletro.minimodel.MiniModelData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.TypedEntityData;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

public class MiniModelBlockEntity extends BlockEntity {

    /**
     * Keys shared by saveAdditional, loadAdditional and toItemStack; changing one breaks reading
     * existing saves and items.
     */
    private static final String DATA_TAG = "mini_data";
    private static final String VERSION_TAG = "mini_version";

    @Nullable
    private MiniModelData data;
    /**
     * Rises by one on each setData and is persisted. loadAdditional takes the saved value rather
     * than incrementing it.
     */
    private int version;
    /**
     * Cached so collision queries do not unpack the grid each time; it must be recomputed whenever
     * data changes.
     */
    private VoxelShape collisionShape = Shapes.empty();

    public MiniModelBlockEntity(BlockPos pos, BlockState state) {
        super(MiniModel.MINI_MODEL_BLOCK_ENTITY, pos, state);
    }

    public void setData(MiniModelData data) {
        this.data = data;
        this.version++;
        // The shape is refreshed before the block update goes out, so collision matches the new
        // data at once.
        recomputeCollisionShape();
        setChanged();
        // The level is null before the entity is placed. Only the server side sends the update.
        if (this.level != null && !this.level.isClientSide()) {
            this.level.sendBlockUpdated(this.worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    @Nullable
    public MiniModelData getData() {
        return this.data;
    }

    public int getVersion() {
        return this.version;
    }

    public VoxelShape getCollisionShape() {
        return this.collisionShape;
    }

    public static ItemStack toItemStack(MiniModelData data) {
        CompoundTag tag;
        // The collector is closed at the end of the block and reports through MiniModel.LOGGER.
        try (ProblemReporter.ScopedCollector reporter = new ProblemReporter.ScopedCollector(MiniModel.LOGGER)) {
            TagValueOutput output = TagValueOutput.createWithoutContext(reporter);
            // Items always carry version 0, so a block placed from the item starts counting from
            // 0.
            output.putInt(VERSION_TAG, 0);
            data.save(output.child(DATA_TAG));
            tag = output.buildResult();
        }
        ItemStack stack = new ItemStack(MiniModel.MINI_MODEL_ITEM);
        stack.set(DataComponents.BLOCK_ENTITY_DATA, TypedEntityData.of(MiniModel.MINI_MODEL_BLOCK_ENTITY, tag));
        return stack;
    }

    private void recomputeCollisionShape() {
        // Null data gives an empty box.
        this.collisionShape = this.data != null ? computeCollisionShape(this.data) : Shapes.empty();
    }

    // Bounding box of all non-air cells, snapped outward to whole pixels.
    private static VoxelShape computeCollisionShape(MiniModelData data) {
        int[] grid = data.unpackGrid();
        int n = data.density();

        // Mins start at n and maxes at -1, so the first non-empty cell sets them; maxX still -1
        // means no cell was found.
        int minX = n;
        int minY = n;
        int minZ = n;
        int maxX = -1;
        int maxY = -1;
        int maxZ = -1;

        int idx = 0;
        for (int z = 0; z < n; z++) {
            for (int y = 0; y < n; y++) {
                for (int x = 0; x < n; x++, idx++) {
                    // Index 0 counts as empty; in captured data that is AIR.
                    if (grid[idx] != 0) {
                        if (x < minX) {
                            minX = x;
                        }
                        if (x > maxX) {
                            maxX = x;
                        }
                        if (y < minY) {
                            minY = y;
                        }
                        if (y > maxY) {
                            maxY = y;
                        }
                        if (z < minZ) {
                            minZ = z;
                        }
                        if (z > maxZ) {
                            maxZ = z;
                        }
                    }
                }
            }
        }

        if (maxX < 0) {
            return Shapes.empty();
        }

        // Cell bounds map to sixteenths of a block, min floored and max rounded up. With n = 32
        // and cells 3..4, the min is 3*16/32 = 1 and the max is (80+31)/32 = 3. The result is
        // 1/16..3/16, covering the true 1.5/16..2.5/16.
        int shapeMinX = minX * 16 / n;
        int shapeMinY = minY * 16 / n;
        int shapeMinZ = minZ * 16 / n;
        int shapeMaxX = ((maxX + 1) * 16 + n - 1) / n;
        int shapeMaxY = ((maxY + 1) * 16 + n - 1) / n;
        int shapeMaxZ = ((maxZ + 1) * 16 + n - 1) / n;

        return Shapes.box(shapeMinX / 16.0D, shapeMinY / 16.0D, shapeMinZ / 16.0D, shapeMaxX / 16.0D, shapeMaxY / 16.0D, shapeMaxZ / 16.0D);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // The version is written even when there is no data.
        output.putInt(VERSION_TAG, this.version);
        if (this.data != null) {
            this.data.save(output.child(DATA_TAG));
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        this.version = input.getIntOr(VERSION_TAG, 0);
        // A missing data child clears the data, so the collision box becomes empty.
        this.data = input.child(DATA_TAG).map(MiniModelData::load).orElse(null);
        recomputeCollisionShape();
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The full save without metadata, so clients get both the version and the model data.
        return saveWithoutMetadata(registries);
    }
}
