// Stand-in for Brigadier's CommandDispatcher: registers command trees, parses and runs command lines, completes them.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, null, s -> true);

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public CommandNode<S> getRoot() { return root; }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        CommandContext<S> context = parse(reader, root, new CommandContext<>(source, input));
        if (context.command == null) throw new CommandSyntaxException("Unknown or incomplete command. See below for error", input, reader.getCursor());
        return context.command.run(context);
    }

    /**
     * The first child, in registration order, whose whole remaining line parses wins, with
     * backtracking to the next child on failure; Brigadier instead collects every possible parse
     * and keeps the best.
     */
    private CommandContext<S> parse(StringReader reader, CommandNode<S> node, CommandContext<S> context) throws CommandSyntaxException {
        int start = reader.getCursor();
        CommandSyntaxException error = null;
        for (CommandNode<S> child : relevant(reader, node)) {
            if (!child.canUse(context.getSource())) continue;
            CommandContext<S> next = context.copy();
            try {
                child.parse(reader, next);
                if (reader.canRead() && reader.peek() != ' ')
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", reader.getString(), reader.getCursor());
                next.command = child.getCommand();
                next.node = child;
                if (!reader.canRead()) return next;
                reader.skip();
                return parse(reader, child, next);
            } catch (CommandSyntaxException e) {
                error = e;
                reader.setCursor(start);
            }
        }
        if (error != null) throw error;
        throw new CommandSyntaxException(node == root ? "Unknown or incomplete command. See below for error" : "Incorrect argument for command", reader.getString(), start);
    }

    private List<CommandNode<S>> relevant(StringReader reader, CommandNode<S> node) {
        String word = reader.getRemaining().split(" ", 2)[0];
        List<CommandNode<S>> arguments = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (child.isLiteral() && child.getName().equals(word)) return List.of(child);
            if (!child.isLiteral()) arguments.add(child);
        }
        return arguments;
    }

    /** The completions a client's Tab offers for a partly typed command line. */
    public List<String> getCompletionSuggestions(String input, S source) {
        // Brigadier takes parse results and returns a future of Suggestions; here plain strings
        // come back at once, and literals match the last word case-sensitively, where Brigadier
        // ignores case.
        int split = input.lastIndexOf(' ') + 1;
        String partial = input.substring(split);
        List<String> result = new ArrayList<>();
        try {
            CommandContext<S> context = new CommandContext<>(source, input);
            if (split > 0) context = parse(new StringReader(input.substring(0, split - 1)), root, context);
            CommandNode<S> node = context.node == null ? root : context.node;
            for (CommandNode<S> child : node.getChildren()) {
                if (!child.canUse(source)) continue;
                if (child.isLiteral() && child.getName().startsWith(partial)) result.add(child.getName());
                if (child.getCustomSuggestions() != null)
                    result.addAll(child.getCustomSuggestions().getSuggestions(context, new SuggestionsBuilder(input, split)).join().list());
            }
        } catch (CommandSyntaxException e) {
            return List.of();
        }
        return result;
    }
}
