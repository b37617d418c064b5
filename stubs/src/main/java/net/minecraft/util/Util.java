// Stand-in for Minecraft's Util (not the real class): only the helpers called.
package net.minecraft.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.function.Function;

public final class Util {
    private Util() { }

    /** The stand-in runs on one thread: background work runs at once on the caller's thread. */
    public static Executor backgroundExecutor() { return Runnable::run; }

    public static <T, R> Function<T, R> memoize(Function<T, R> function) {
        Map<T, R> cache = new ConcurrentHashMap<>();
        return key -> cache.computeIfAbsent(key, function);
    }

    /** Moves a char index by `offset` code points (negative: backwards), stopping at either end of the text. */
    public static int offsetByCodepoints(String text, int index, int offset) {
        int i = Math.max(0, Math.min(index, text.length()));
        for (int step = 0; step < Math.abs(offset); step++) {
            if (offset > 0) { if (i >= text.length()) break; i += Character.charCount(text.codePointAt(i)); }
            else { if (i <= 0) break; i -= Character.charCount(text.codePointBefore(i)); }
        }
        return i;
    }

}
