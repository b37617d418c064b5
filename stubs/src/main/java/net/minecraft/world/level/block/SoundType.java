// Stand-in for Minecraft's SoundType (not the real class): a block's sound set; the stand-in plays no sound.
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType WOOD = new SoundType();
}
