// Stand-in for Minecraft's LootContextParams (not the real class): the keys block loot uses.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.world.level.block.entity.BlockEntity;

public final class LootContextParams {
    public static final LootContextParam<BlockEntity> BLOCK_ENTITY = new LootContextParam<>("block_entity");

    private LootContextParams() {
    }
}
