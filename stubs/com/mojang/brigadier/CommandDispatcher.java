// Stand-in for Brigadier (Mojang's command library, not served by any registry here): holds the registered
// trees and runs a typed command through them, literal by literal and argument by argument.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    /**
     * Brigadier's register builds a command node, adds it to its root node and returns that node.
     * This stub keeps the builder as it is and returns nothing.
     */
    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S, ?>> children = roots;
        Command<S> command = null;
        while (reader.canRead()) {
            ArgumentBuilder<S, ?> next = matchLiteral(children, reader);
            if (next == null) {
                // Only the first argument child is tried, with no backtracking. Brigadier instead
                // parses against every child argument and keeps the best result.
                for (ArgumentBuilder<S, ?> child : children) {
                    if (child instanceof RequiredArgumentBuilder<?, ?> argument) {
                        arguments.put(argument.getName(), argument.getType().parse(reader));
                        next = child;
                        break;
                    }
                }
            }
            if (next == null) {
                throw new CommandSyntaxException("Unknown or incomplete command at position " + reader.getCursor() + ": " + input);
            }
            if (reader.canRead()) {
                if (reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data at position " + reader.getCursor() + ": " + input);
                }
                reader.skip();
            }
            command = next.getCommand();
            children = next.getArguments();
        }
        if (command == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return command.run(new CommandContext<>(source, arguments));
    }

    private ArgumentBuilder<S, ?> matchLiteral(List<ArgumentBuilder<S, ?>> children, StringReader reader) {
        String remaining = reader.getRemaining();
        for (ArgumentBuilder<S, ?> child : children) {
            if (child instanceof LiteralArgumentBuilder<?> literal) {
                String word = literal.getLiteral();
                if (remaining.startsWith(word) && (remaining.length() == word.length() || remaining.charAt(word.length()) == ' ')) {
                    reader.setCursor(reader.getCursor() + word.length());
                    return child;
                }
            }
        }
        return null;
    }
}
