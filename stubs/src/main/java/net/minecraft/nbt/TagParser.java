// Stand-in for the game's TagParser: reads SNBT as commands write it.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class TagParser {
    public static CompoundTag parseCompound(String snbt) {
        try {
            StringReader reader = new StringReader(snbt);
            if (readValue(reader) instanceof CompoundTag tag && !reader.canRead()) return tag;
        } catch (CommandSyntaxException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
        throw new IllegalArgumentException("Expected a compound tag: " + snbt);
    }

    /**
     * Values other than compounds come back as Java lists, strings, Booleans and boxed numbers,
     * where the game's parser builds Tag objects.
     */
    public static Object readValue(StringReader reader) throws CommandSyntaxException {
        skipSpace(reader);
        if (!reader.canRead()) throw error(reader, "Expected value");
        char c = reader.peek();
        if (c == '{') {
            CompoundTag tag = new CompoundTag();
            reader.skip();
            skipSpace(reader);
            while (reader.canRead() && reader.peek() != '}') {
                String key = reader.readString();
                if (key.isEmpty()) throw error(reader, "Expected key");
                expect(reader, ':');
                tag.put(key, readValue(reader));
                if (!next(reader)) break;
            }
            expect(reader, '}');
            return tag;
        }
        // Typed arrays such as [I; 1, 2] are not read here, unlike the game's parser.
        if (c == '[') {
            List<Object> list = new ArrayList<>();
            reader.skip();
            skipSpace(reader);
            while (reader.canRead() && reader.peek() != ']') {
                list.add(readValue(reader));
                if (!next(reader)) break;
            }
            expect(reader, ']');
            return list;
        }
        if (c == '"' || c == '\'') return reader.readString();
        String token = reader.readUnquotedString();
        if (token.isEmpty()) throw error(reader, "Expected value");
        return typed(token);
    }

    private static Object typed(String token) {
        // true and false become Boolean here; the game stores them as byte tags 1 and 0.
        if (token.equals("true") || token.equals("false")) return Boolean.valueOf(token);
        try {
            char suffix = Character.toLowerCase(token.charAt(token.length() - 1));
            String number = token.substring(0, token.length() - 1);
            switch (suffix) {
                case 'b': return Byte.valueOf(number);
                case 's': return Short.valueOf(number);
                case 'l': return Long.valueOf(number);
                case 'f': return Float.valueOf(number);
                case 'd': return Double.valueOf(number);
                default: return token.contains(".") ? (Object) Double.valueOf(token) : (Object) Integer.valueOf(token);
            }
        } catch (NumberFormatException e) {
            return token;
        }
    }

    private static boolean next(StringReader reader) throws CommandSyntaxException {
        skipSpace(reader);
        if (reader.canRead() && reader.peek() == ',') {
            reader.skip();
            skipSpace(reader);
            return true;
        }
        return false;
    }

    private static void expect(StringReader reader, char c) throws CommandSyntaxException {
        skipSpace(reader);
        if (!reader.canRead() || reader.peek() != c) throw error(reader, "Expected '" + c + "'");
        reader.skip();
    }

    private static void skipSpace(StringReader reader) {
        while (reader.canRead() && Character.isWhitespace(reader.peek())) reader.skip();
    }

    private static CommandSyntaxException error(StringReader reader, String message) {
        return new CommandSyntaxException(message, reader.getString(), reader.getCursor());
    }
}
