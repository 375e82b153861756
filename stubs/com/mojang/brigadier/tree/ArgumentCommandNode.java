// Stand-in for brigadier's ArgumentCommandNode: a named argument of a command, parsed by its ArgumentType.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.ParsedArgument;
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

    public ArgumentType<T> getType() {
        return type;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getUsageText() {
        return "<" + name + ">";
    }

    @Override
    public void parse(StringReader reader, Map<String, ParsedArgument<S, ?>> arguments) throws CommandSyntaxException {
        // Unlike brigadier, which records the parsed argument and this node's range on a
        // CommandContextBuilder, this stub stores only the value, in a map keyed by name.
        int start = reader.getCursor();
        T result = type.parse(reader);
        arguments.put(name, new ParsedArgument<>(start, reader.getCursor(), result));
    }

    @Override
    public String toString() {
        return "<argument " + name + ":" + type + ">";
    }
}
