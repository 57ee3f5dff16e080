// Stand-in for Brigadier (not the real library): the command tree, its parser and its errors, kept plain.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;

public class StringArgumentType implements ArgumentType<String> {
    /** Whether it takes the rest of the command, spaces and all, rather than one word. */
    private boolean greedy;

    public static StringArgumentType word() {
        return new StringArgumentType();
    }

    public static StringArgumentType greedyString() {
        StringArgumentType type = new StringArgumentType();
        type.greedy = true;
        return type;
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) {
        if (greedy) {
            String rest = reader.getRemaining();
            reader.setCursor(reader.getString().length());
            return rest;
        }
        return reader.readUnquotedString();
    }
}
