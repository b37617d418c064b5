// Stand-in for Minecraft's ItemModels (not the real class): the item model types by id.
package net.minecraft.client.renderer.item;

import com.mojang.serialization.MapCodec;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;

public final class ItemModels {
    /** Model type id (the "type" of an items/*.json model) to its codec. */
    public static final Map<Identifier, MapCodec<? extends ItemModel.Unbaked>> ID_MAPPER = new HashMap<>();

    private ItemModels() {
    }
}
