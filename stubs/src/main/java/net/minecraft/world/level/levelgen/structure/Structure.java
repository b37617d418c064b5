// Stand-in for Minecraft's Structure (not the real class): the flat world places none.
package net.minecraft.world.level.levelgen.structure;

public abstract class Structure {
}
