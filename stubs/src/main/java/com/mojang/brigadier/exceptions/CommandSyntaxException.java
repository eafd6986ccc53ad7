// Stand-in for Brigadier's CommandSyntaxException: a parse or execution error with its place in the input.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) { this(message, null, -1); }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.input = input;
        this.cursor = cursor;
    }

    public String getRawMessage() { return super.getMessage(); }
    public String getInput() { return input; }
    public int getCursor() { return cursor; }

    public String getContext() {
        if (input == null || cursor < 0) return null;
        // Brigadier first caps the cursor at the input length; here a cursor past the end throws.
        return (cursor > 10 ? "..." : "") + input.substring(Math.max(0, cursor - 10), cursor) + "<--[HERE]";
    }

    @Override
    public String getMessage() {
        String context = getContext();
        return context == null ? getRawMessage() : getRawMessage() + " at position " + cursor + ": " + context;
    }
}
