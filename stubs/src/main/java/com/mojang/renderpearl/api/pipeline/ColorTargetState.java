// Stand-in for Minecraft's ColorTargetState (not the real class): a plain value.
package com.mojang.renderpearl.api.pipeline;

public record ColorTargetState(BlendFunction blendFunction) {
}
