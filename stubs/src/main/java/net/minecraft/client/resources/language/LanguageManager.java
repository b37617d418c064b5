// Stand-in for Minecraft's LanguageManager (not the real class): the game runs in English (US).
package net.minecraft.client.resources.language;

public class LanguageManager {
    private String selected = "en_us";

    public String getSelected() {
        return selected;
    }
}
