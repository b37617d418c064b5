// Stand-in for Minecraft's DepthStencilState (not the real class): a token, no depth settings kept.
package com.mojang.blaze3d.pipeline;

public record DepthStencilState() {
    public static final DepthStencilState DEFAULT = new DepthStencilState();
}
