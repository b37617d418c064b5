// Stand-in for Minecraft's MouseButtonInfo (not the real class): buttons numbered left 1, middle 2, right 3.
package net.minecraft.client.input;

public record MouseButtonInfo(int button, int modifiers) {
}
