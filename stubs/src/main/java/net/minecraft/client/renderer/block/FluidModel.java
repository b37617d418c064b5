// Stand-in for Minecraft's FluidModel (not the real class): the still material of a fluid.
package net.minecraft.client.renderer.block;

import net.minecraft.client.resources.model.sprite.Material;

public record FluidModel(Material.Baked stillMaterial) {
}
