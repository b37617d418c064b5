// Stand-in for Minecraft's DataComponents (not the real class): the vanilla components the mods use.
package net.minecraft.core.component;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.component.TypedEntityData;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class DataComponents {
    public static final DataComponentType<TypedEntityData<BlockEntityType<?>>> BLOCK_ENTITY_DATA =
            Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, "block_entity_data", DataComponentType.<TypedEntityData<BlockEntityType<?>>>builder().build());

    private DataComponents() { }
}
