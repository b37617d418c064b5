// Stand-in for Minecraft's Material (not the real class): a texture, and its baked sprite form.
package net.minecraft.client.resources.model.sprite;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.Identifier;

public record Material(Identifier texture) {
    public Baked bake() {
        return new Baked(new TextureAtlasSprite(texture), false);
    }

    public record Baked(TextureAtlasSprite sprite, boolean forceTranslucent) {
    }
}
