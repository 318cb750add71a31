// Stand-in for Brigadier (Mojang's command library, not served by any registry here): a refused command.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message, null, false, false);
    }
}
