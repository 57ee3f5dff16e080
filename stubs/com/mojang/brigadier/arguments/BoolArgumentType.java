// Stand-in for Brigadier (not the real library): the command tree, its parser and its errors, kept plain.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class BoolArgumentType implements ArgumentType<Boolean> {
    public static BoolArgumentType bool() {
        return new BoolArgumentType();
    }

    public static boolean getBool(CommandContext<?> context, String name) {
        return context.getArgument(name, Boolean.class);
    }

    @Override
    public Boolean parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // Reads a bare word only; Brigadier also takes a quoted true or false.
        String word = reader.readUnquotedString();
        if (word.equals("true")) return true;
        if (word.equals("false")) return false;
        reader.setCursor(start);
        throw new CommandSyntaxException("Invalid bool, expected true or false but found '" + word + "'");
    }
}
