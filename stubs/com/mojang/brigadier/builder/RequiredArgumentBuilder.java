// Stand-in for Brigadier (not the real library): the command tree, its parser and its errors, kept plain.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.tree.CommandNode;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
    private final String name;
    private final ArgumentType<T> type;

    private RequiredArgumentBuilder(String name, ArgumentType<T> type) {
        this.name = name;
        this.type = type;
    }

    public static <S, T> RequiredArgumentBuilder<S, T> argument(String name, ArgumentType<T> type) {
        return new RequiredArgumentBuilder<>(name, type);
    }

    @Override
    protected RequiredArgumentBuilder<S, T> getThis() {
        return this;
    }

    /**
     * Unlike Brigadier, which builds an ArgumentCommandNode that can carry suggestions, this
     * builds a plain CommandNode without them.
     */
    @Override
    public CommandNode<S> build() {
        return build(new CommandNode<>(name, type, getRequirement(), getCommand()));
    }
}
