// Stand-in for Minecraft's ModelManager (not the real class): the block and fluid model sets.
package net.minecraft.client.resources.model;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.renderer.block.BlockStateModelSet;
import net.minecraft.client.renderer.block.FluidStateModelSet;

public class ModelManager {
    private final BlockStateModelSet blockStateModels;
    private final FluidStateModelSet fluidStateModels = new FluidStateModelSet();

    public ModelManager(BlockColors blockColors) {
        this.blockStateModels = new BlockStateModelSet(blockColors);
    }

    public BlockStateModelSet getBlockStateModelSet() {
        return blockStateModels;
    }

    public FluidStateModelSet getFluidStateModelSet() {
        return fluidStateModels;
    }
}
