// Stand-in for Minecraft's ProtoChunkTicks (not the real class): the flat world schedules no ticks.
package net.minecraft.world.ticks;

public class ProtoChunkTicks {
}
