// Stand-in for Minecraft's ItemStackRenderState (not the real class): the layers an item model filled in for one stack.
package net.minecraft.client.renderer.item;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.sprite.Material;
import org.joml.Matrix4f;

public class ItemStackRenderState {
    public final List<Object> modelIdentity = new ArrayList<>();
    public final List<LayerRenderState> layers = new ArrayList<>();

    public void clear() {
        modelIdentity.clear();
        layers.clear();
    }

    public void appendModelIdentityElement(Object element) {
        modelIdentity.add(element);
    }

    public LayerRenderState newLayer() {
        LayerRenderState layer = new LayerRenderState();
        layers.add(layer);
        return layer;
    }

    public static class LayerRenderState {
        private final List<BakedQuad> quads = new ArrayList<>();
        private final IntList tintLayers = new IntArrayList();

        public List<BakedQuad> prepareQuadList() {
            quads.clear();
            return quads;
        }

        public List<BakedQuad> quads() { return quads; }

        public IntList tintLayers() { return tintLayers; }

        /**
         * This method and setLocalTransform below keep nothing in this stub, while Minecraft's
         * layer stores the particle material and local transform it is given.
         */
        public void setParticleMaterial(Material.Baked material) { }

        public void setLocalTransform(Matrix4f transform) { }
    }
}
