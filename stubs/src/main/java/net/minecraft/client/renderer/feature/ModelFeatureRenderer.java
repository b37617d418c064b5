// Stand-in for Minecraft's ModelFeatureRenderer (not the real class): only the crumbling overlay type the mods name.
package net.minecraft.client.renderer.feature;

public final class ModelFeatureRenderer {
    private ModelFeatureRenderer() {
    }

    public record CrumblingOverlay() {
    }
}
