// Stand-in for Minecraft's StructureStart (not the real class): the flat world places none.
package net.minecraft.world.level.levelgen.structure;

public final class StructureStart {
    private StructureStart() {
    }
}
