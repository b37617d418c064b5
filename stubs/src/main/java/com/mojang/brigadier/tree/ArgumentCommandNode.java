// Stand-in for Brigadier's ArgumentCommandNode (not the real class): a named, typed argument.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Map;
import java.util.function.Predicate;

public class ArgumentCommandNode<S, T> extends CommandNode<S> {
    private final String name;
    private final ArgumentType<T> type;

    public ArgumentCommandNode(String name, ArgumentType<T> type, Command<S> command, Predicate<S> requirement) {
        super(command, requirement);
        this.name = name;
        this.type = type;
    }

    public String getName() { return name; }
    public void parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
        int start = reader.getCursor();
        T value = type.parse(reader);
        // Brigadier makes this trailing-data check in its dispatcher and stores a ParsedArgument
        // with its range; here the node checks and stores the bare value.
        if (reader.canRead() && reader.peek() != ' ') throw reader.error("Expected whitespace to end one argument, but found trailing data", reader.getCursor());
        if (reader.getCursor() == start) throw reader.error("Expected argument '" + name + "'", start);
        arguments.put(name, value);
    }

    protected CommandNode<S> copyWith(CommandNode<S> other) {
        ArgumentCommandNode<S, T> copy = new ArgumentCommandNode<>(name, type, getCommand(), getRequirement());
        copy.copyChildren(other);
        return copy;
    }
}
