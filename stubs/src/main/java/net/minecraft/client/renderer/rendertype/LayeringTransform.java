// Stand-in for Minecraft's LayeringTransform (not the real class): plain named values.
package net.minecraft.client.renderer.rendertype;

public enum LayeringTransform { NO_LAYERING, VIEW_OFFSET_Z_LAYERING, VIEW_OFFSET_Z_LAYERING_FORWARD }
