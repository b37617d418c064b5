// Stand-in for Minecraft's Component (not the real class): chat text, literal or translated from the lang files.
package net.minecraft.network.chat;

public interface Component extends com.mojang.brigadier.Message {
    /** The plain text: literal text, or the translation (from every assets/*\/lang/en_us.json) with its arguments filled in. */
    String getString();

    static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }

    static MutableComponent translatable(String key) { return new MutableComponent(null, key, new Object[0]); }

    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args); }

    static MutableComponent empty() { return literal(""); }

}
