// Stand-in for Minecraft's BlendFunction (not the real class).
package com.mojang.renderpearl.api.pipeline;

public enum BlendFunction { TRANSLUCENT, ADDITIVE, LIGHTNING, OVERLAY, INVERT, TRANSLUCENT_PREMULTIPLIED_ALPHA }
