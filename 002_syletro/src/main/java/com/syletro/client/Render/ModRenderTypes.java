/*
 * Builds render types per texture for the three pipelines in ModRenderPipelines. Each public
 * method applies a memoized factory, so the first request for a texture creates a RenderType and
 * later requests with an equal identifier get that same instance back.
 */
package com.syletro.client.Render;

import java.util.function.Function;

import net.minecraft.client.renderer.rendertype.LayeringTransform;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;

public class ModRenderTypes {
    /**
     * Binds the texture to Sampler0 and enables lightmap and overlay, applies the view-offset z
     * layering, and takes part in block-breaking crumbling and the outline effect.
     */
    private static final Function<Identifier, RenderType> GLOW = Util.memoize(
            texture -> {
                RenderSetup state = RenderSetup.builder(ModRenderPipelines.GLOW)
                        .withTexture("Sampler0", texture)
                        .useLightmap()
                        .useOverlay()
                        .setLayeringTransform(LayeringTransform.VIEW_OFFSET_Z_LAYERING_FORWARD)
                        .affectsCrumbling()
                        .setOutline(RenderSetup.OutlineProperty.AFFECTS_OUTLINE)
                        .createRenderSetup();
                return RenderType.create("glow", state);
            }
    );

    /**
     * The cutout glow binds only the texture: no lightmap, overlay, layering, crumbling or outline
     * setting.
     */
    private static final Function<Identifier, RenderType> GLOW_CUTOUT = Util.memoize(
            texture -> {
                RenderSetup state = RenderSetup.builder(ModRenderPipelines.GLOW_CUTOUT)
                        .withTexture("Sampler0", texture)
                        .createRenderSetup();
                return RenderType.create("glow_cutout", state);
            }
    );

    /**
     * Matches the GLOW setup except that the lightmap is not enabled.
     */
    private static final Function<Identifier, RenderType> ENTITY_SOLID_CUTOUT = Util.memoize(
            texture -> {
                RenderSetup state = RenderSetup.builder(ModRenderPipelines.ENTITY_SOLID_CUTOUT)
                        .withTexture("Sampler0", texture)
                        .useOverlay()
                        .setLayeringTransform(LayeringTransform.VIEW_OFFSET_Z_LAYERING_FORWARD)
                        .affectsCrumbling()
                        .setOutline(RenderSetup.OutlineProperty.AFFECTS_OUTLINE)
                        .createRenderSetup();
                return RenderType.create("entity_solid_cutout", state);
            }
    );

    /**
     * Every identifier passed in stays cached, so repeated calls with one texture share a
     * RenderType.
     */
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
