// Stand-in for brigadier's ParsedArgument: a parsed value with where it stood in the input.
package com.mojang.brigadier.context;

public record ParsedArgument<S, T>(int start, int end, T result) {
    public T getResult() {
        return result;
    }
}
