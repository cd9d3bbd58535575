// Stand-in for Brigadier (com.mojang:brigadier): a small working replacement, not the library.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Exactly "true" or "false". */
public class BoolArgumentType implements ArgumentType<Boolean> {
    private BoolArgumentType() {
    }

    public static BoolArgumentType bool() {
        return new BoolArgumentType();
    }

    @Override
    public Boolean parse(StringReader reader) throws CommandSyntaxException {
        String token = reader.readUnquotedString();
        if (token.equals("true")) {
            return true;
        }
        if (token.equals("false")) {
            return false;
        }
        throw new CommandSyntaxException("Expected true or false, found '" + token + "'");
    }
}
