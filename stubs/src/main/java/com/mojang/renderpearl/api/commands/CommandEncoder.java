// Stand-in for Minecraft's CommandEncoder (not the real class): hands out plain render passes.
package com.mojang.renderpearl.api.commands;

public class CommandEncoder {
    public RenderPass createRenderPass(RenderPassDescriptor descriptor) {
        return new RenderPass();
    }
}
