// Stand-in for Minecraft's ChatFormatting (not the real class): the chat formats the mods name.
package net.minecraft;

public enum ChatFormatting {
    GRAY
}
