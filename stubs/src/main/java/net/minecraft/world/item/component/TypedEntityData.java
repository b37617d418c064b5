// Stand-in for Minecraft's TypedEntityData (not the real class): saved block entity data tagged with its type.
package net.minecraft.world.item.component;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class TypedEntityData<IdType> {
    private final IdType type;
    private final CompoundTag tag;

    private TypedEntityData(IdType type, CompoundTag tag) {
        this.type = type;
        this.tag = tag;
    }

    public static <IdType> TypedEntityData<IdType> of(IdType type, CompoundTag tag) { return new TypedEntityData<>(type, tag.copy()); }

    public IdType type() { return type; }

    /** Loads the data into a block entity of the same type; false when the types differ. */
    public boolean loadInto(BlockEntity blockEntity, HolderLookup.Provider registries) {
        if (blockEntity.getType() != type) return false;
        blockEntity.loadCustomOnly(tag.copy(), registries);
        return true;
    }

    @Override public boolean equals(Object o) { return o instanceof TypedEntityData<?> other && other.type == type && other.tag.equals(tag); }
    @Override public int hashCode() { return tag.hashCode(); }
    @Override public String toString() { return "TypedEntityData[" + type + ", " + tag + "]"; }
}
