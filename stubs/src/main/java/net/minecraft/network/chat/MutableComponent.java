// Stand-in for Minecraft's MutableComponent (not the real class): literal or translatable text.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text, key;
    private final Object[] args;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /**
     * Ignores the formatting and returns this unchanged, unlike Minecraft, which applies the
     * style.
     */
    public MutableComponent withStyle(ChatFormatting... formatting) { return this; }

    public String getString() { return key == null ? text : format(Language.getInstance().getOrDefault(key, key), args); }

    /** Fills %s, %n$s (n from 1) and %% in a translation with the arguments. */
    static String format(String pattern, Object[] args) {
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) { out.append(c); continue; }
            int j = i + 1;
            while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) j++;
            if (pattern.charAt(i + 1) == '%') { out.append('%'); i++; }
            else if (j < pattern.length() && pattern.charAt(j) == 's' && j == i + 1) { out.append(argument(args, next++)); i = j; }
            else if (j + 1 < pattern.length() && pattern.charAt(j) == '$' && pattern.charAt(j + 1) == 's' && j > i + 1) {
                out.append(argument(args, Integer.parseInt(pattern.substring(i + 1, j)) - 1));
                i = j + 1;
            } else out.append(c);
        }
        return out.toString();
    }

    private static String argument(Object[] args, int index) {
        if (index < 0 || index >= args.length) return "";
        Object arg = args[index];
        return arg instanceof Component component ? component.getString() : String.valueOf(arg);
    }

    public String toString() { return getString(); }
}
