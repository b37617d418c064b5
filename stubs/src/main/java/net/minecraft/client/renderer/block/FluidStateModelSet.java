// Stand-in for Minecraft's FluidStateModelSet (not the real class): the model of each fluid, named after its block.
package net.minecraft.client.renderer.block;

import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.FluidState;

public class FluidStateModelSet {
    public FluidModel get(FluidState fluid) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(fluid.createLegacyBlock().getBlock());
        return new FluidModel(new Material(id.withPath("block/" + id.getPath() + "_still")).bake());
    }
}
