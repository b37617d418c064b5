// Stand-in for Brigadier's CommandDispatcher (not the real class): holds the command tree, parses and runs input.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Parses the whole input along the tree (trying each usable child, literals first) and runs the command reached. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        CommandSyntaxException[] deepest = {null};
        Match<S> match = walk(root, reader, new HashMap<>(), source, deepest, true);
        // Failures throw the error with the furthest cursor past 0, else one at 0; Brigadier's own
        // separator and unknown-command messages read differently.
        if (match == null) throw deepest[0] != null && deepest[0].getCursor() > 0 ? deepest[0] : reader.error("Unknown or incomplete command", 0);
        return match.node.getCommand().run(new CommandContext<>(source, input, match.arguments));
    }

    private record Match<S>(CommandNode<S> node, Map<String, Object> arguments) { }

    private Match<S> walk(CommandNode<S> node, StringReader reader, Map<String, Object> arguments, S source, CommandSyntaxException[] deepest, boolean first) {
        if (!reader.canRead()) {
            if (!first && node.getCommand() != null) return new Match<>(node, arguments);
            remember(deepest, reader.error("Unknown or incomplete command", reader.getCursor()));
            return null;
        }
        int start = reader.getCursor();
        if (!first) {
            if (reader.peek() != ' ') { remember(deepest, reader.error("Expected whitespace", start)); return null; }
            reader.skip();
        }
        int afterSpace = reader.getCursor();
        // Literals are tried before arguments, and a failed literal path falls back to the
        // arguments; Brigadier considers only a literal matching the next word.
        for (boolean literals : new boolean[] {true, false}) {
            for (CommandNode<S> child : node.getChildren()) {
                if (child instanceof LiteralCommandNode != literals || !child.canUse(source)) continue;
                reader.setCursor(afterSpace);
                Map<String, Object> childArguments = new HashMap<>(arguments);
                try {
                    child.parse(reader, childArguments);
                } catch (CommandSyntaxException e) {
                    remember(deepest, e);
                    continue;
                }
                Match<S> match = walk(child, reader, childArguments, source, deepest, false);
                if (match != null) return match;
            }
        }
        reader.setCursor(start);
        if (node.getChildren().isEmpty()) remember(deepest, reader.error("Incorrect argument for command", afterSpace));
        return null;
    }

    private static void remember(CommandSyntaxException[] deepest, CommandSyntaxException e) {
        if (deepest[0] == null || e.getCursor() > deepest[0].getCursor()) deepest[0] = e;
    }
}
