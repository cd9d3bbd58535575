// Stand-in for Brigadier (com.mojang:brigadier): a small working replacement, not the library.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.LinkedHashMap;
import java.util.Map;

/** Holds a tree of commands and runs input against it. */
public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, null);

    /** Adds the built literal tree under the root, merging with an existing child of the same name. */
    public void register(LiteralArgumentBuilder<S> command) {
        root.addChild(command.build());
    }

    /** Parses the input token by token from the root and runs the command of the node it ends on. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = matchChild(root, reader, source, arguments);
        while (reader.canRead()) {
            reader.skip(); // a matched child ends at a space or at the end
            node = matchChild(node, reader, source, arguments);
        }
        if (node.getCommand() == null) {
            throw unknown(input, input.length());
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    private CommandNode<S> matchChild(CommandNode<S> node, StringReader reader, S source,
                                      Map<String, Object> arguments)
            throws CommandSyntaxException {
        int start = reader.getCursor();
        String token = reader.readUnquotedString();
        for (CommandNode<S> child : node.getChildren()) {
            if (child.isLiteral() && child.getName().equals(token) && child.getRequirement().test(source)) {
                return child;
            }
        }
        reader.setCursor(start);
        CommandSyntaxException error = null;
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.isLiteral() && child.getRequirement().test(source)) {
                try {
                    Object value = child.getType().parse(reader);
                    if (!reader.canRead() || reader.peek() == ' ') {
                        arguments.put(child.getName(), value);
                        return child;
                    }
                } catch (CommandSyntaxException e) {
                    if (error == null) {
                        error = e;
                    }
                }
                reader.setCursor(start);
            }
        }
        if (error != null) {
            throw error;
        }
        throw unknown(reader.getString(), start);
    }

    private static CommandSyntaxException unknown(String input, int cursor) {
        return new CommandSyntaxException("Unknown or incomplete command: " + input.substring(0, cursor) + "<--[HERE]");
    }
}
