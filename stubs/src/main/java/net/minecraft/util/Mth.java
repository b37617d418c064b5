// Stand-in for Minecraft's Mth (not the real class): the math helpers called.
package net.minecraft.util;

public final class Mth {
    public static final float PI = (float) Math.PI;
    public static final float DEG_TO_RAD = PI / 180.0F;

    private Mth() { }

    public static float sin(double v) { return (float) Math.sin(v); }
    public static float cos(double v) { return (float) Math.cos(v); }
    public static int clamp(int v, int min, int max) { return Math.min(Math.max(v, min), max); }
    public static float lerp(float delta, float start, float end) { return start + delta * (end - start); }

    /** value rounded up to the next multiple of factor. */
    public static int roundToward(int value, int factor) { return (value + factor - 1) / factor * factor; }
}
