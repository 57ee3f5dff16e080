// Stand-in for Brigadier (not the real library): the command tree, its parser and its errors, kept plain.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public void skip() {
        cursor++;
    }

    public String getRemaining() {
        return string.substring(cursor);
    }

    public void skipWhitespace() {
        while (canRead() && Character.isWhitespace(peek())) skip();
    }

    /** Reads up to the next space. */
    public String readUnquotedString() {
        // Stops only at whitespace; Brigadier's unquoted read also stops at any character other
        // than letters, digits, _ - . +
        int start = cursor;
        while (canRead() && !Character.isWhitespace(peek())) skip();
        return string.substring(start, cursor);
    }

    public float readFloat() throws CommandSyntaxException {
        int start = cursor;
        String word = readUnquotedString();
        try {
            // Takes whatever Float.parseFloat takes, such as 1e3 or NaN, both of which Brigadier
            // rejects.
            return Float.parseFloat(word);
        } catch (NumberFormatException e) {
            cursor = start;
            throw new CommandSyntaxException("Expected float but found '" + word + "'");
        }
    }

    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        String word = readUnquotedString();
        try {
            return Integer.parseInt(word);
        } catch (NumberFormatException e) {
            cursor = start;
            throw new CommandSyntaxException("Expected integer but found '" + word + "'");
        }
    }
}
