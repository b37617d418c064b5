package com.syletro.client.minimodel.render;

import java.util.List;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.CardinalLighting;
import net.minecraft.world.level.ColorResolver;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.material.FluidState;

import org.jspecify.annotations.Nullable;

/**
 * A read-only {@link BlockAndTintGetter} backed by a cubic grid of palette indices.
 *
 * <p>Positions outside the grid read as {@link Blocks#AIR}. Every tint query returns
 * {@link #DEFAULT_WATER_COLOR}; there are no block entities, default cardinal lighting
 * and an empty light engine.
 */
public class MiniModelLevel implements BlockAndTintGetter {

    /** Colour returned for every tint query. */
    public static final int DEFAULT_WATER_COLOR = 0xFF3F76E4;

    /** Palette, kept by reference. */
    private final List<BlockState> states;

    /** Per-cell index into {@link #states}. */
    private final int[] grid;

    /** Grid edge length. */
    private final int density;

    /**
     * @param states  the palette
     * @param grid    {@code density^3} palette indices, {@code x + density * (y + density * z)}
     * @param density grid edge length
     */
    public MiniModelLevel(List<BlockState> states, int[] grid, int density) {
        // Both the palette and the grid are stored without copying, so changing them alters what
        // this level returns.
        this.states = states;
        this.grid = grid;
        this.density = density;
    }

    private int index(BlockPos pos) {
        int x = pos.getX(), y = pos.getY(), z = pos.getZ();
        // Out-of-range positions give -1, which getBlockState turns into air.
        if (x < 0 || y < 0 || z < 0 || x >= density || y >= density || z >= density) {
            return -1;
        }
        // At density 2, (1,1,0) maps to 1 + 2*(1 + 0) = 3.
        return x + density * (y + density * z);
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        int i = index(pos);
        // Every grid value must be a valid index into the palette.
        return i >= 0 ? states.get(grid[i]) : Blocks.AIR.defaultBlockState();
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    @Override
    public int getBlockTint(BlockPos pos, ColorResolver resolver) {
        // The colour is the same whatever resolver is asked.
        return DEFAULT_WATER_COLOR;
    }

    @Override
    public @Nullable BlockEntity getBlockEntity(BlockPos pos) {
        return null; // the grid holds no block entities
    }

    @Override
    public CardinalLighting cardinalLighting() {
        return CardinalLighting.DEFAULT;
    }

    @Override
    public LevelLightEngine getLightEngine() {
        return LevelLightEngine.EMPTY;
    }

    @Override
    public int getHeight() {
        // Together with a minimum Y of 0, the valid heights are 0 to density - 1.
        return density;
    }

    @Override
    public int getMinY() {
        return 0;
    }
}
