// Stand-in for Minecraft's MapColor (not the real class): a block's map colour, only what is called.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor WOOD = new MapColor();

    private MapColor() {}
}
