// Stand-in for Minecraft's PrimitiveTopology (not the real class).
package com.mojang.renderpearl.api.pipeline;

public enum PrimitiveTopology { POINTS, LINES, LINE_STRIP, TRIANGLES, TRIANGLE_STRIP, TRIANGLE_FAN }
