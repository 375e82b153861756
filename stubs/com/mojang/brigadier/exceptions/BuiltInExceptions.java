// Stand-in for brigadier's BuiltInExceptions: the errors the reader, the argument types and the dispatcher raise.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;

/**
 * Holds only these errors; brigadier also has the number, boolean and range errors and
 * dispatcherParseException, none of which exist here.
 */
public class BuiltInExceptions {
    private static final DynamicCommandExceptionType LITERAL_INCORRECT = new DynamicCommandExceptionType(
            expected -> new LiteralMessage("Expected literal " + expected));
    private static final SimpleCommandExceptionType EXPECTED_START_OF_QUOTE =
            new SimpleCommandExceptionType(new LiteralMessage("Expected quote to start a string"));
    private static final SimpleCommandExceptionType EXPECTED_END_OF_QUOTE =
            new SimpleCommandExceptionType(new LiteralMessage("Unclosed quoted string"));
    private static final DynamicCommandExceptionType INVALID_ESCAPE = new DynamicCommandExceptionType(
            c -> new LiteralMessage("Invalid escape sequence '" + c + "' in quoted string"));
    private static final DynamicCommandExceptionType EXPECTED_SYMBOL = new DynamicCommandExceptionType(
            symbol -> new LiteralMessage("Expected '" + symbol + "'"));
    private static final SimpleCommandExceptionType UNKNOWN_COMMAND =
            new SimpleCommandExceptionType(new LiteralMessage("Unknown command"));
    private static final SimpleCommandExceptionType UNKNOWN_ARGUMENT =
            new SimpleCommandExceptionType(new LiteralMessage("Incorrect argument for command"));
    /**
     * Brigadier has no dispatcherIncompleteCommand; this stub adds it for the dispatcher's
     * node-without-command case.
     */
    private static final DynamicCommandExceptionType INCOMPLETE_COMMAND = new DynamicCommandExceptionType(
            expected -> new LiteralMessage("Unknown or incomplete command, expected " + expected));
    private static final SimpleCommandExceptionType EXPECTED_SEPARATOR = new SimpleCommandExceptionType(
            new LiteralMessage("Expected whitespace to end one argument, but found trailing data"));

    public DynamicCommandExceptionType literalIncorrect() { return LITERAL_INCORRECT; }
    public SimpleCommandExceptionType readerExpectedStartOfQuote() { return EXPECTED_START_OF_QUOTE; }
    public SimpleCommandExceptionType readerExpectedEndOfQuote() { return EXPECTED_END_OF_QUOTE; }
    public DynamicCommandExceptionType readerInvalidEscape() { return INVALID_ESCAPE; }
    public DynamicCommandExceptionType readerExpectedSymbol() { return EXPECTED_SYMBOL; }
    public SimpleCommandExceptionType dispatcherUnknownCommand() { return UNKNOWN_COMMAND; }
    public SimpleCommandExceptionType dispatcherUnknownArgument() { return UNKNOWN_ARGUMENT; }
    public DynamicCommandExceptionType dispatcherIncompleteCommand() { return INCOMPLETE_COMMAND; }
    public SimpleCommandExceptionType dispatcherExpectedArgumentSeparator() { return EXPECTED_SEPARATOR; }
}
