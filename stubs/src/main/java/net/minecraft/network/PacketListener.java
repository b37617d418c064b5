// Stand-in for Minecraft's PacketListener (not the real class): marker for a side that handles packets.
package net.minecraft.network;

public interface PacketListener {
}
