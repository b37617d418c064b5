// Stand-in for Minecraft's RenderTypes (not the real class): one cached render type per texture.
package net.minecraft.client.renderer.rendertype;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private static final Map<String, RenderType> CACHE = new HashMap<>();
    public static final RenderType LINES = RenderType.create("lines", RenderSetup.builder(RenderPipelines.LINES).createRenderSetup());

    private RenderTypes() {
    }

    /**
     * The pipeline argument changes nothing here because RenderSetup.builder drops it, whereas
     * Minecraft's render types draw with their pipeline.
     */
    private static RenderType textured(String name, RenderPipeline pipeline, Identifier texture) {
        return CACHE.computeIfAbsent(name + "/" + texture, k -> RenderType.create(name,
                RenderSetup.builder(pipeline).withTexture("Sampler0", texture).useLightmap().useOverlay().createRenderSetup()));
    }

    public static RenderType entityCutoutCull(Identifier texture) {
        return textured("entity_cutout_cull", RenderPipelines.ENTITY_CUTOUT_CULL, texture);
    }

    public static RenderType entityTranslucentCullItemTarget(Identifier texture) {
        return textured("entity_translucent_cull_item_target", RenderPipelines.ENTITY_TRANSLUCENT_CULL, texture);
    }

    public static RenderType entitySolidZOffsetForward(Identifier texture) {
        return textured("entity_solid_z_offset_forward", RenderPipelines.ENTITY_SOLID, texture);
    }
}
