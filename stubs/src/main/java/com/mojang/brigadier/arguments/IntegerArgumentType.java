// Stand-in for Brigadier's IntegerArgumentType (not the real class): an int argument with an inclusive range.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class IntegerArgumentType implements ArgumentType<Integer> {
    private final int minimum, maximum;

    private IntegerArgumentType(int minimum, int maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    /**
     * Only this two-bound factory exists here; Brigadier's class also has integer() and
     * integer(min), which leave the open bounds at the int extremes.
     */
    public static IntegerArgumentType integer(int min, int max) { return new IntegerArgumentType(min, max); }

    public static int getInteger(CommandContext<?> context, String name) { return context.getArgument(name, Integer.class); }

    public Integer parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        int result = reader.readInt();
        if (result < minimum) throw reader.error("Integer must not be less than " + minimum + ", found " + result, start);
        if (result > maximum) throw reader.error("Integer must not be more than " + maximum + ", found " + result, start);
        return result;
    }
}
