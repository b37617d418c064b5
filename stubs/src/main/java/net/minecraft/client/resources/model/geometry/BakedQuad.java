// Stand-in for Minecraft's BakedQuad (not the real class): four positions and UVs, a face and its material.
package net.minecraft.client.resources.model.geometry;

import com.mojang.blaze3d.platform.Transparency;
import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.Direction;
import org.joml.Vector3fc;

public record BakedQuad(Vector3fc position0, Vector3fc position1, Vector3fc position2, Vector3fc position3,
                        long packedUV0, long packedUV1, long packedUV2, long packedUV3,
                        Direction direction, MaterialInfo materialInfo) {
    public Vector3fc position(int vertex) {
        return switch (vertex) { case 0 -> position0; case 1 -> position1; case 2 -> position2; default -> position3; };
    }

    public long packedUV(int vertex) {
        return switch (vertex) { case 0 -> packedUV0; case 1 -> packedUV1; case 2 -> packedUV2; default -> packedUV3; };
    }

    public record MaterialInfo(TextureAtlasSprite sprite, ChunkSectionLayer layer, int tintIndex) {
        /**
         * The shade and lightEmission arguments are dropped here, while Minecraft's material info
         * keeps both for lighting the quad.
         */
        public static MaterialInfo of(Material.Baked material, Transparency transparency, int tintIndex, boolean shade, int lightEmission) {
            ChunkSectionLayer layer = material.forceTranslucent() || transparency == Transparency.TRANSLUCENT ? ChunkSectionLayer.TRANSLUCENT
                    : transparency == Transparency.CUTOUT ? ChunkSectionLayer.CUTOUT : ChunkSectionLayer.SOLID;
            return new MaterialInfo(material.sprite(), layer, tintIndex);
        }
    }
}
