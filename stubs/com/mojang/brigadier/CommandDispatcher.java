// Stand-in for brigadier's CommandDispatcher: keeps the command tree, parses a command line and runs it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.ParsedArgument;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

public class CommandDispatcher<S> {
    public static final char ARGUMENT_SEPARATOR_CHAR = ' ';

    private final RootCommandNode<S> root;

    public CommandDispatcher() {
        this(new RootCommandNode<>());
    }

    public CommandDispatcher(RootCommandNode<S> root) {
        this.root = root;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return (LiteralCommandNode<S>) root.getChild(node.getName());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(new StringReader(input), source);
    }

    public int execute(StringReader input, S source) throws CommandSyntaxException {
        CommandContext<S> context = parse(input, source);
        return context.getCommand().run(context);
    }

    /** Parses the whole line into a context whose command is ready to run, or throws the error found. */
    public CommandContext<S> parse(StringReader input, S source) throws CommandSyntaxException {
        String line = input.getString();
        // Brigadier's parse returns ParseResults and leaves errors for execute to report; this
        // stub throws as soon as parsing fails and returns a context ready to run.
        Match<S> match = parseNodes(root, new StringReader(input), source, new LinkedHashMap<>());
        return new CommandContext<>(source, line, match.arguments, match.command);
    }

    private record Match<S>(Command<S> command, Map<String, ParsedArgument<S, ?>> arguments) {
    }

    private Match<S> parseNodes(CommandNode<S> node, StringReader original, S source,
                                Map<String, ParsedArgument<S, ?>> arguments) throws CommandSyntaxException {
        List<CommandSyntaxException> errors = new ArrayList<>();
        // Takes the first usable child that parses, in getRelevantNodes order; brigadier parses
        // every relevant child and keeps the best result, and this stub follows no redirects or
        // forks.
        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            if (!child.canUse(source)) continue;
            StringReader reader = new StringReader(original);
            Map<String, ParsedArgument<S, ?>> parsed = new LinkedHashMap<>(arguments);
            try {
                child.parse(reader, parsed);
                if (reader.canRead() && reader.peek() != ARGUMENT_SEPARATOR_CHAR) {
                    throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherExpectedArgumentSeparator()
                            .createWithContext(reader);
                }
            } catch (CommandSyntaxException e) {
                errors.add(e);
                continue;
            }
            if (reader.canRead(2)) {
                reader.skip();
                return parseNodes(child, reader, source, parsed);
            }
            if (child.getCommand() == null) {
                // Brigadier's execute reports a node without a command as
                // dispatcherUnknownCommand; this stub throws its own incomplete-command error
                // listing the child usages instead.
                throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherIncompleteCommand()
                        .createWithContext(reader, usage(child, source));
            }
            return new Match<>(child.getCommand(), parsed);
        }
        if (errors.size() == 1) throw errors.get(0);
        if (node == root) {
            throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownCommand().createWithContext(original);
        }
        throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownArgument().createWithContext(original);
    }

    /** The children of a node the source may use, as "a|b|<name>". */
    private String usage(CommandNode<S> node, S source) {
        StringJoiner out = new StringJoiner("|");
        for (CommandNode<S> child : node.getChildren()) {
            if (child.canUse(source)) out.add(child.getUsageText());
        }
        return out.toString();
    }
}
