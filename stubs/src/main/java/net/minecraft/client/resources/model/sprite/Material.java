// Stand-in for Minecraft's Material (not the real class): a texture in an atlas, and its baked sprite form.
package net.minecraft.client.resources.model.sprite;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.Identifier;

public record Material(Identifier atlasLocation, Identifier texture) {
    public Baked bake() {
        return new Baked(new TextureAtlasSprite(atlasLocation, texture), false);
    }

    public record Baked(TextureAtlasSprite sprite, boolean forceTranslucent) {
    }
}
