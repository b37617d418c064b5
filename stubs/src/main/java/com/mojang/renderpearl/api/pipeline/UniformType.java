// Stand-in for Minecraft's UniformType (not the real class).
package com.mojang.renderpearl.api.pipeline;

public enum UniformType { UNIFORM_BUFFER, TEXEL_BUFFER, COMBINED_IMAGE_SAMPLER }
