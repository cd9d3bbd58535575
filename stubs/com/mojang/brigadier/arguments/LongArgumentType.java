// Stand-in for Brigadier (com.mojang:brigadier): a small working replacement, not the library.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A long in [min, max]: an optional minus sign and digits. */
public class LongArgumentType implements ArgumentType<Long> {
    private final long min;
    private final long max;

    private LongArgumentType(long min, long max) {
        this.min = min;
        this.max = max;
    }

    public static LongArgumentType longArg(long min, long max) {
        return new LongArgumentType(min, max);
    }

    public static long getLong(CommandContext<?> context, String name) {
        return context.getArgument(name, Long.class);
    }

    @Override
    public Long parse(StringReader reader) throws CommandSyntaxException {
        return parse(reader, min, max, "Long");
    }

    /** Reads a whole number token and checks it lies in [min, max]; kind names it in messages. */
    static long parse(StringReader reader, long min, long max, String kind) throws CommandSyntaxException {
        String token = reader.readUnquotedString();
        if (!token.matches("-?[0-9]+")) {
            throw new CommandSyntaxException("Expected " + kind.toLowerCase() + ", found '" + token + "'");
        }
        try {
            long value = Long.parseLong(token);
            if (value >= min && value <= max) {
                return value;
            }
        } catch (NumberFormatException tooLong) {
            // out of range as well
        }
        throw new CommandSyntaxException(kind + " must be between " + min + " and " + max + ", found " + token);
    }
}
