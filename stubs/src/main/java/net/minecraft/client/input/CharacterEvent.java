// Stand-in for Minecraft's CharacterEvent (not the real class): only what the mods call.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint) {
    public String codepointAsString() { return Character.toString(codepoint); }
}
