// Stand-in for Minecraft's InteractionHand (not the real class): only what the mods call.
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND, OFF_HAND }
