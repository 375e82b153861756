// Stand-in for brigadier's CommandSyntaxException: a command error with its message and where in the input it is.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    public static final int CONTEXT_AMOUNT = 10;
    public static final BuiltInExceptions BUILT_IN_EXCEPTIONS = new BuiltInExceptions();

    private final CommandExceptionType type;
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(CommandExceptionType type, Message message) {
        this(type, message, null, -1);
    }

    public CommandSyntaxException(CommandExceptionType type, Message message, String input, int cursor) {
        // Stack traces and suppression are always off here; brigadier passes its
        // ENABLE_COMMAND_STACK_TRACES flag, which is on unless changed.
        super(message.getString(), null, false, false);
        this.type = type;
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    @Override
    public String getMessage() {
        String text = message.getString();
        String context = getContext();
        return context == null ? text : text + " at position " + cursor + ": " + context;
    }

    public Message getRawMessage() {
        return message;
    }

    /** The last few characters read, marked where the error is. */
    public String getContext() {
        if (input == null || cursor < 0) return null;
        int at = Math.min(input.length(), cursor);
        StringBuilder out = new StringBuilder();
        if (at > CONTEXT_AMOUNT) out.append("...");
        out.append(input, Math.max(0, at - CONTEXT_AMOUNT), at);
        out.append("<--[HERE]");
        return out.toString();
    }

    public CommandExceptionType getType() {
        return type;
    }

    public String getInput() {
        return input;
    }

    public int getCursor() {
        return cursor;
    }
}
