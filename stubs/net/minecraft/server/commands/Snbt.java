// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.server.commands;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Entity data as a command types it, {NoAI:1b,Tags:["x"],Rotation:[180f,0f]}, read into plain values:
 * a compound is a Map, a list a List, a number a Number (suffix b, f or d), text a String.
 */
public final class Snbt implements ArgumentType<Snbt.Compound> {
    /** A compound read from a command. */
    public record Compound(Map<String, Object> values) {
        public Object get(String key) {
            return values.get(key);
        }

        /** Whether the key holds a number other than 0 (1b, true). */
        public boolean flag(String key) {
            return values.get(key) instanceof Number n && n.doubleValue() != 0.0;
        }
    }

    public static Snbt compound() {
        return new Snbt();
    }

    public static Compound getCompound(CommandContext<?> context, String name) {
        return context.getArgument(name, Compound.class);
    }

    @Override
    public Compound parse(StringReader reader) throws CommandSyntaxException {
        if (!reader.canRead() || reader.peek() != '{') throw new CommandSyntaxException("Expected '{'");
        return compoundAt(reader);
    }

    private static Compound compoundAt(StringReader reader) throws CommandSyntaxException {
        reader.skip();
        Map<String, Object> values = new LinkedHashMap<>();
        reader.skipWhitespace();
        while (reader.canRead() && reader.peek() != '}') {
            String key = reader.peek() == '"' ? quoted(reader) : bare(reader);
            if (key.isEmpty()) throw new CommandSyntaxException("Expected key at: " + reader.getRemaining());
            reader.skipWhitespace();
            expect(reader, ':');
            values.put(key, value(reader));
            if (!separator(reader, '}')) break;
        }
        expect(reader, '}');
        return new Compound(values);
    }

    private static Object value(StringReader reader) throws CommandSyntaxException {
        reader.skipWhitespace();
        if (!reader.canRead()) throw new CommandSyntaxException("Expected value");
        char c = reader.peek();
        if (c == '{') return compoundAt(reader).values();
        if (c == '"') return quoted(reader);
        if (c == '[') {
            reader.skip();
            List<Object> list = new ArrayList<>();
            reader.skipWhitespace();
            while (reader.canRead() && reader.peek() != ']') {
                list.add(value(reader));
                if (!separator(reader, ']')) break;
            }
            expect(reader, ']');
            return list;
        }
        // Single-quoted strings are not read: a value starting with ' gives an empty word and
        // fails. Typed arrays such as [B;1b] are not read either, though the game's SNBT accepts
        // both.
        String word = bare(reader);
        if (word.isEmpty()) throw new CommandSyntaxException("Expected value at: " + reader.getRemaining());
        if (word.equals("true")) return (byte) 1;
        if (word.equals("false")) return (byte) 0;
        return number(word);
    }

    /** The number a word spells, or the word itself when it is none. */
    private static Object number(String word) {
        // Only the b, f and d suffixes are known. A word such as 5s or 5L fails every parse and
        // stays the string "5s", where the game reads a short or a long. A B, F or D suffix works
        // here because the last character is lowercased first.
        char last = Character.toLowerCase(word.charAt(word.length() - 1));
        String digits = "bfd".indexOf(last) >= 0 ? word.substring(0, word.length() - 1) : word;
        try {
            return switch (last) {
                case 'b' -> Byte.parseByte(digits);
                case 'f' -> Float.parseFloat(digits);
                case 'd' -> Double.parseDouble(digits);
                default -> digits.contains(".") || digits.contains("e") ? (Object) Double.parseDouble(digits) : (Object) Integer.parseInt(digits);
            };
        } catch (NumberFormatException e) {
            return word;
        }
    }

    /** After a value: true at a comma, false at the closing bracket. */
    private static boolean separator(StringReader reader, char close) throws CommandSyntaxException {
        reader.skipWhitespace();
        if (reader.canRead() && reader.peek() == ',') {
            reader.skip();
            reader.skipWhitespace();
            return true;
        }
        if (reader.canRead() && reader.peek() == close) return false;
        throw new CommandSyntaxException("Expected ',' or '" + close + "' at: " + reader.getRemaining());
    }

    private static void expect(StringReader reader, char c) throws CommandSyntaxException {
        if (!reader.canRead() || reader.peek() != c) throw new CommandSyntaxException("Expected '" + c + "' at: " + reader.getRemaining());
        reader.skip();
    }

    private static String bare(StringReader reader) {
        int start = reader.getCursor();
        while (reader.canRead() && (Character.isLetterOrDigit(reader.peek()) || "_-.+".indexOf(reader.peek()) >= 0)) reader.skip();
        return reader.getString().substring(start, reader.getCursor());
    }

    private static String quoted(StringReader reader) throws CommandSyntaxException {
        reader.skip();
        StringBuilder out = new StringBuilder();
        while (reader.canRead() && reader.peek() != '"') {
            if (reader.peek() == '\\') reader.skip();
            if (!reader.canRead()) break;
            out.append(reader.peek());
            reader.skip();
        }
        expect(reader, '"');
        return out.toString();
    }
}
