package com.syletro.client.minimodel.render;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;

import org.jspecify.annotations.Nullable;

/**
 * Per-frame render snapshot of one MiniModel block entity: its baked geometry and
 * the Y rotation taken from the block's {@code facing}.
 */
public class MiniModelRenderState extends BlockEntityRenderState {

    /** Baked art for this block's data version, or {@code null} when there is no data. */
    public @Nullable MiniModelGeometry geometry;

    /** Block-state {@code facing} rotation in degrees. */
    public float rotationY;
}
