// Stand-in for Minecraft's BlockStateModelSet (not the real class): every non-air, non-liquid block is a plain textured cube
// (one quad per face, culled by that face; translucent for glass and ice; tint index 0 for tinted blocks).
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.platform.Transparency;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.model.geom.builders.UVPair;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import org.joml.Vector3f;

public class BlockStateModelSet {
    private static final BlockStateModel EMPTY = (random, output) -> { };
    private final BlockColors blockColors;
    private final Map<BlockState, BlockStateModel> models = new HashMap<>();

    public BlockStateModelSet(BlockColors blockColors) {
        this.blockColors = blockColors;
    }

    public BlockStateModel get(BlockState state) {
        return models.computeIfAbsent(state, this::cube);
    }

    private BlockStateModel cube(BlockState state) {
        if (state.isAir() || state.getBlock() instanceof LiquidBlock) return EMPTY;
        Identifier id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        String path = id.getPath();
        // Translucency comes from the block's registry path here (glass, ice, slime, honey), not
        // from a model read from resources as in the game.
        Transparency transparency = path.contains("glass") || path.equals("ice") || path.contains("slime") || path.contains("honey")
                ? Transparency.TRANSLUCENT : Transparency.NONE;
        Material.Baked material = new Material(id.withPrefix("block/")).bake();
        BakedQuad.MaterialInfo info = BakedQuad.MaterialInfo.of(material, transparency, blockColors.isTinted(state) ? 0 : -1, true, 0);
        Map<Direction, List<BakedQuad>> faces = new EnumMap<>(Direction.class);
        for (Direction direction : Direction.values()) faces.put(direction, List.of(face(direction, info)));
        // Every face is culled, so asking for unculled quads gives an empty list for every block.
        BlockStateModelPart part = cullFace -> cullFace == null ? List.of() : faces.get(cullFace);
        return (random, output) -> output.add(part);
    }

    /** The unit-cube face on that side, corners counter-clockwise seen from outside. */
    static BakedQuad face(Direction direction, BakedQuad.MaterialInfo info) {
        float[][] c = switch (direction) {
            case DOWN -> new float[][]{{0, 0, 1}, {0, 0, 0}, {1, 0, 0}, {1, 0, 1}};
            case UP -> new float[][]{{0, 1, 0}, {0, 1, 1}, {1, 1, 1}, {1, 1, 0}};
            case NORTH -> new float[][]{{1, 1, 0}, {1, 0, 0}, {0, 0, 0}, {0, 1, 0}};
            case SOUTH -> new float[][]{{0, 1, 1}, {0, 0, 1}, {1, 0, 1}, {1, 1, 1}};
            case WEST -> new float[][]{{0, 1, 0}, {0, 0, 0}, {0, 0, 1}, {0, 1, 1}};
            case EAST -> new float[][]{{1, 1, 1}, {1, 0, 1}, {1, 0, 0}, {1, 1, 0}};
        };
        List<Vector3f> p = new ArrayList<>();
        for (float[] v : c) p.add(new Vector3f(v[0], v[1], v[2]));
        return new BakedQuad(p.get(0), p.get(1), p.get(2), p.get(3), UVPair.pack(0, 0), UVPair.pack(0, 1), UVPair.pack(1, 1), UVPair.pack(1, 0), direction, info);
    }
}
