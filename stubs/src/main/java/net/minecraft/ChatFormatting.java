// Stand-in for Minecraft's ChatFormatting (not the real class): chat colours and styles.
package net.minecraft;

public enum ChatFormatting {
    GRAY
}
