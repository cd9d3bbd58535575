// Stand-in for Brigadier (com.mojang:brigadier): a small working replacement, not the library.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

/** A node of the command tree: the root, a literal (no type) or an argument (with a type). */
public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private Command<S> command;
    private final Predicate<S> requirement;
    private final List<CommandNode<S>> children = new ArrayList<>();

    /** A null requirement means always allowed. */
    public CommandNode(String name, ArgumentType<?> type, Command<S> command, Predicate<S> requirement) {
        this.name = name;
        this.type = type;
        this.command = command;
        this.requirement = requirement != null ? requirement : s -> true;
    }

    public String getName() {
        return name;
    }

    /** The argument type, or null for a literal or the root. */
    public ArgumentType<?> getType() {
        return type;
    }

    public Command<S> getCommand() {
        return command;
    }

    public Predicate<S> getRequirement() {
        return requirement;
    }

    /** The children, in insertion order. */
    public Collection<CommandNode<S>> getChildren() {
        return Collections.unmodifiableList(children);
    }

    public boolean isLiteral() {
        return type == null;
    }

    /**
     * Adds a child, or merges it into an existing child of the same name and kind:
     * a non-null command replaces the old one, children merge recursively, the old requirement stays.
     */
    public void addChild(CommandNode<S> node) {
        for (CommandNode<S> existing : children) {
            if (existing.name.equals(node.name) && existing.isLiteral() == node.isLiteral()) {
                if (node.command != null) {
                    existing.command = node.command;
                }
                for (CommandNode<S> grandChild : node.children) {
                    existing.addChild(grandChild);
                }
                return;
            }
        }
        children.add(node);
    }
}
