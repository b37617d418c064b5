// Stand-in for Minecraft's TextureManager (not the real class): textures by id.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;
import org.jspecify.annotations.Nullable;

public class TextureManager {
    private final Map<Identifier, AbstractTexture> byPath = new HashMap<>();

    public void register(Identifier id, AbstractTexture texture) {
        AbstractTexture old = byPath.put(id, texture);
        if (old != null && old != texture) old.close();
    }

    /**
     * An unknown id gives null in this stub, unlike Minecraft, which loads and registers a texture
     * from that path.
     */
    public @Nullable AbstractTexture getTexture(Identifier id) {
        return byPath.get(id);
    }

    public void release(Identifier id) {
        AbstractTexture texture = byPath.remove(id);
        if (texture != null) texture.close();
    }
}
