/*
 * Hands out render types for the three custom pipelines, one per texture. Each public method looks
 * the texture up in a memoized factory. The first request for a given Identifier builds a
 * RenderSetup that binds that texture to Sampler0, and later requests with an equal Identifier get
 * the same RenderType back.
 */
package com.syletro.client.graffiticanvas.Render;

import java.util.function.Function;

import net.minecraft.client.renderer.rendertype.LayeringTransform;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;

public class ModRenderTypes {
    /**
     * The glow setup enables lightmap and overlay, offsets layering forward in view Z, and takes
     * part in block-crumbling and outline rendering.
     */
    private static final Function<Identifier, RenderType> GLOW =
            Util.memoize(texture -> {
                RenderSetup state =
                        RenderSetup.builder(ModRenderPipelines.GLOW).withTexture("Sampler0", texture).useLightmap().useOverlay()
                                .setLayeringTransform(LayeringTransform.VIEW_OFFSET_Z_LAYERING_FORWARD).affectsCrumbling()
                                .setOutline(RenderSetup.OutlineProperty.AFFECTS_OUTLINE).createRenderSetup();
                return RenderType.create("glow", state);
            });
    /**
     * Binds only the texture: no lightmap, overlay, layering offset, crumbling or outline settings
     * are set here.
     */
    private static final Function<Identifier, RenderType> GLOW_CUTOUT =
            Util.memoize(texture -> {
                RenderSetup state =
                        RenderSetup.builder(ModRenderPipelines.GLOW_CUTOUT).withTexture("Sampler0", texture).createRenderSetup();
                return RenderType.create("glow_cutout", state);
            });


    /**
     * Same settings as the glow setup except that no lightmap is used.
     */
    private static final Function<Identifier, RenderType> ENTITY_SOLID_CUTOUT =
            Util.memoize(
                    texture -> {
                        RenderSetup state = RenderSetup.builder(ModRenderPipelines.ENTITY_SOLID_CUTOUT).withTexture("Sampler0", texture).useOverlay().setLayeringTransform(LayeringTransform.VIEW_OFFSET_Z_LAYERING_FORWARD)
                                .affectsCrumbling().setOutline(RenderSetup.OutlineProperty.AFFECTS_OUTLINE).createRenderSetup();
                        return RenderType.create("entity_solid_cutout", state);
                    }
            );

    public static RenderType glow(Identifier texture) {
        return GLOW.apply(texture);
    }

    public static RenderType glowCutout(Identifier texture) {
        return GLOW_CUTOUT.apply(texture);
    }

    public static RenderType entitySolidCutout(Identifier texture) {
        return ENTITY_SOLID_CUTOUT.apply(texture);
    }
}
