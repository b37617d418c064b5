/*
 * Holds one shared, mutable set of client options for placing shapes: a density clamped to 1–100
 * that maps to a spacing, the current shape's name and footprint, and per-axis rotation and offset
 * min/max pairs. Choosing a shape with setShapeName, or calling reset, drops the old footprint and
 * marks it not loaded, so applyFootprint must run before footprint, sizes and lowest values
 * describe that shape. Callers can use isLoaded to see which state they are reading. Rotation and
 * offset setters store values unchecked, so nothing keeps a min below its max.
 */
package com.syletro.client.godmode.tool;

/** 形状放置工具的运行时设置：当前形状元数据、密度、旋转与偏移范围。客户端单例。 */
public final class ShapePlacementSettings {

    /**
     * The only instance, because the constructor is private; every reader and writer shares this
     * state.
     */
    public static final ShapePlacementSettings INSTANCE = new ShapePlacementSettings();

    // ---- 密度（1–100）----
    private int density = 96;

    // ---- 形状元数据 ----
    private String shapeName;
    /**
     * Starts as an empty array rather than null, so callers can take its length or loop over it
     * before any shape is loaded.
     */
    private long[] footprint = new long[0];
    private int sizeX;
    private int sizeY;
    private int sizeZ;
    private int lowestOnY;
    private int lowestOnX;
    private int lowestOnZ;
    private boolean loaded;

    // ---- 旋转范围 [min, max] ----
    private float rotMinY;
    private float rotMaxY;
    private float rotMinX;
    private float rotMaxX;
    private float rotMinZ;
    private float rotMaxZ;

    // ---- 偏移范围 [min, max] ----
    /** 是否启用偏移。 */
    private boolean offsetEnabled;
    private float offsetMinY = 0f;
    private float offsetMaxY = 0f;
    private float offsetMinX = 0f;
    private float offsetMaxX = 0f;
    private float offsetMinZ = 0f;
    private float offsetMaxZ = 0f;

    /** 自动对齐，默认开启。 */
    private boolean autoAlign = true;

    private ShapePlacementSettings() {
    }

    public int density() {
        return density;
    }

    public void setDensity(int density) {
        // Clamps to 1..100, for example 150 becomes 100 and 0 or -5 becomes 1, which keeps
        // spacing() in the same range.
        this.density = Math.max(1, Math.min(100, density));
    }

    /** 由密度反算的间距（=101−密度）。 */
    public int spacing() {
        // Density 96, the default, gives spacing 5; density 100 gives 1 and density 1 gives 100,
        // so higher density means closer placement.
        return 101 - density;
    }

    public String shapeName() {
        return shapeName;
    }

    /**
     * Even setting the same name again discards the footprint; loaded stays false until
     * applyFootprint is called.
     */
    public void setShapeName(String name) {
        this.shapeName = name;
        this.loaded = false;
        this.footprint = new long[0];
    }

    public long[] footprint() {
        return footprint;
    }

    public int sizeX() {
        return sizeX;
    }

    public int sizeY() {
        return sizeY;
    }

    public int sizeZ() {
        return sizeZ;
    }

    public int lowestOnY() {
        return lowestOnY;
    }

    public int lowestOnX() {
        return lowestOnX;
    }

    public int lowestOnZ() {
        return lowestOnZ;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void applyFootprint(
        int sx, int sy, int sz, long[] positions, int lowY, int lowX, int lowZ
    ) {
        this.sizeX = sx;
        this.sizeY = sy;
        this.sizeZ = sz;
        // Keeps the caller's array itself, not a copy, and footprint() hands out that same array,
        // so changes made through either reference are seen by both.
        this.footprint = positions;
        this.lowestOnY = lowY;
        this.lowestOnX = lowX;
        this.lowestOnZ = lowZ;
        // The only place loaded becomes true, after all the metadata has been stored.
        this.loaded = true;
    }

    public float rotMinY() {
        return rotMinY;
    }

    public void setRotMinY(float v) {
        this.rotMinY = v;
    }

    public float rotMaxY() {
        return rotMaxY;
    }

    public void setRotMaxY(float v) {
        this.rotMaxY = v;
    }

    public float rotMinX() {
        return rotMinX;
    }

    public void setRotMinX(float v) {
        this.rotMinX = v;
    }

    public float rotMaxX() {
        return rotMaxX;
    }

    public void setRotMaxX(float v) {
        this.rotMaxX = v;
    }

    public float rotMinZ() {
        return rotMinZ;
    }

    public void setRotMinZ(float v) {
        this.rotMinZ = v;
    }

    public float rotMaxZ() {
        return rotMaxZ;
    }

    public void setRotMaxZ(float v) {
        this.rotMaxZ = v;
    }

    public boolean isOffsetEnabled() {
        return offsetEnabled;
    }

    public void setOffsetEnabled(boolean enabled) {
        this.offsetEnabled = enabled;
    }

    public float offsetMinY() {
        return offsetMinY;
    }

    public void setOffsetMinY(float v) {
        this.offsetMinY = v;
    }

    public float offsetMaxY() {
        return offsetMaxY;
    }

    public void setOffsetMaxY(float v) {
        this.offsetMaxY = v;
    }

    public float offsetMinX() {
        return offsetMinX;
    }

    public void setOffsetMinX(float v) {
        this.offsetMinX = v;
    }

    public float offsetMaxX() {
        return offsetMaxX;
    }

    public void setOffsetMaxX(float v) {
        this.offsetMaxX = v;
    }

    public float offsetMinZ() {
        return offsetMinZ;
    }

    public void setOffsetMinZ(float v) {
        this.offsetMinZ = v;
    }

    public float offsetMaxZ() {
        return offsetMaxZ;
    }

    public void setOffsetMaxZ(float v) {
        this.offsetMaxZ = v;
    }

    public boolean isAutoAlign() {
        return autoAlign;
    }

    public void setAutoAlign(boolean align) {
        this.autoAlign = align;
    }

    /**
     * Clears only the shape state; density, rotation and offset ranges and autoAlign keep their
     * values.
     */
    public void reset() {
        shapeName = null;
        loaded = false;
        footprint = new long[0];
    }
}
