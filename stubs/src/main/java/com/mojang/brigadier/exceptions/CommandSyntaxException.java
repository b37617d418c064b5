// Stand-in for Brigadier's CommandSyntaxException (not the real class): a command that can't be parsed or run.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(Message message) { this(message, null, -1); }

    public CommandSyntaxException(String message, String input, int cursor) { this(() -> message, input, cursor); }

    public CommandSyntaxException(Message message, String input, int cursor) {
        super(message.getString(), null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    public int getCursor() { return cursor; }

    /**
     * Prints all the input before the cursor, where Brigadier's exception prints at most its last
     * ten characters behind "...".
     */
    public String getMessage() { return input == null || cursor < 0 ? message.getString() : message.getString() + " at position " + cursor + ": " + input.substring(0, Math.min(cursor, input.length())) + "<--[HERE]"; }
}
