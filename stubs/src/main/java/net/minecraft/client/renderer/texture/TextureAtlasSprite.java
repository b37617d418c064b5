// Stand-in for Minecraft's TextureAtlasSprite (not the real class): a named texture (the whole 0..1 of it here).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public record TextureAtlasSprite(Identifier contents) {
}
