/*
 * Stores the 256 colors of one 16×16 canvas block along with a drawed flag. Every change goes
 * through setChanged, which marks the block for saving and pushes a block update to clients.
 * Clients receive the full saved data as the update tag. Painted colors move onto the dropped item
 * through components and are restored when it is placed.
 */
package com.syletro.graffiticanvas.BlockEntity;

import com.syletro.graffiticanvas.Component.ModComponents;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class CanvasBlockEntity extends BlockEntity {
    private int[] colors;
    /**
     * Becomes true on the first setColors or setColor. It decides whether the colors are copied
     * onto the item.
     */
    private boolean drawed;
    /**
     * Set to true whenever the colors change or are loaded; nothing in this class clears it.
     */
    public boolean colorDirty;

    public CanvasBlockEntity(
            BlockPos pos,
            BlockState state) {
        super(ModBlockEntities.CANVAS_BLOCK_ENTITY_BLOCK_ENTITY_TYPE, pos, state);
        // A fresh canvas is all 0xffffffff, and drawed is false, so an unpainted canvas adds no
        // color component to its item.
        this.colors = new int[16 * 16];
        Arrays.fill(this.colors, 0xffffffff);
        this.drawed = false;
        colorDirty = true;
    }

    public int[] getColors() {
        return colors;
    }

    public void setColors(int[] colors) {
        // Null or wrongly sized arrays are ignored. Because of this, placing an item without
        // stored colors leaves the default canvas untouched. The array is kept by reference, so
        // later writes by the caller show through.
        if (colors == null || colors.length != 16 * 16) return;
        this.colors = colors;
        this.drawed = true;
        colorDirty = true;
        setChanged();
    }

    public void setColor(int index, int color) {
        // The index must be 0 to 255; anything else throws ArrayIndexOutOfBoundsException before
        // any state changes.
        colors[index] = color;
        this.drawed = true;
        colorDirty = true;
        setChanged();
    }

    public void setGlow(int index, boolean glowing) {
    }


    public byte[] getGlows() {
        return null;
    }

    public boolean isDrawed() {
        return drawed;
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        output.putIntArray("colors", colors);
        output.putBoolean("drawed", drawed);
        super.saveAdditional(output);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A missing tag yields an empty array. Entries past a shorter saved array stay 0, not the
        // white the constructor uses.
        int[] datas = input.getIntArray("colors").orElse(new int[0]);
        drawed = input.getBooleanOr("drawed", false);
        colorDirty = true;
        colors = new int[256];
        for (int i = 0; i < datas.length; i++) {
            colors[i] = datas[i];
        }
    }

    // A painted canvas keeps its colors on the item when broken, and gets them back when placed.
    @Override
    protected void applyImplicitComponents(DataComponentGetter components) {
        setColors(components.get(ModComponents.CANVAS_COLORS_TYPE));
    }

    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder components) {
        // Only painted canvases write their colors to the item.
        if (drawed) components.set(ModComponents.CANVAS_COLORS_TYPE, colors);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registryLookup) {
        // The update tag is the full saved data, so the client receives both the colors and
        // drawed.
        return saveWithoutMetadata(registryLookup);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void setChanged() {
        super.setChanged();
        // level is null before the block entity is placed in a world. In that case only the base
        // marking runs.
        if (this.level == null) return;
        BlockState state = this.getBlockState();
        // Flag 2 sends the block update to clients, which then receive getUpdatePacket.
        this.level.sendBlockUpdated(worldPosition, state, state, 2);
    }
}
