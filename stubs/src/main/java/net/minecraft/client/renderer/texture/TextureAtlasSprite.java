// Stand-in for Minecraft's TextureAtlasSprite (not the real class): a named area of an atlas (the whole 0..1 here).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public record TextureAtlasSprite(Identifier atlasLocation, Identifier contents) {
}
