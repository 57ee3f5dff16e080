// Stand-in for Brigadier (not the real library): the command tree, its parser and its errors, kept plain.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message, null, false, false);
    }
}
