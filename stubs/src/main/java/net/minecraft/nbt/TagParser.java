// Stand-in for Minecraft's TagParser: reads the SNBT CompoundTag.toString() writes (typed arrays aside).
package net.minecraft.nbt;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Locale;
import java.util.regex.*;

public final class TagParser {
    private static final Pattern NUMBER = Pattern.compile("[-+]?(\\d+\\.?\\d*|\\.\\d+)(e[-+]?\\d+)?([bld]?)", Pattern.CASE_INSENSITIVE);

    private final String text;
    private int pos;

    private TagParser(String text) {
        this.text = text;
    }

    public static CompoundTag parseTag(String text) throws CommandSyntaxException {
        TagParser parser = new TagParser(text);
        Tag tag = parser.value();
        parser.skip();
        if (!(tag instanceof CompoundTag compound) || parser.pos < text.length()) {
            throw parser.error("Expected one compound");
        }
        return compound;
    }

    private Tag value() throws CommandSyntaxException {
        skip();
        char open = peek();
        if (open != '{' && open != '[') {
            return open == '"' || open == '\'' ? StringTag.valueOf(quoted()) : scalar(word());
        }
        pos++;
        Tag tag = open == '{' ? new CompoundTag() : new ListTag();
        char close = open == '{' ? '}' : ']';
        for (skip(); peek() != close; pos++, skip()) {
            if (tag instanceof CompoundTag compound) {
                String key = peek() == '"' || peek() == '\'' ? quoted() : word();
                if (key.isEmpty()) {
                    throw error("Expected key");
                }
                expect(':');
                compound.put(key, value());
            } else {
                try {
                    ((ListTag) tag).add(value());
                } catch (UnsupportedOperationException exception) {
                    throw error(exception.getMessage());
                }
            }
            skip();
            if (peek() != ',') {
                break;
            }
        }
        expect(close);
        return tag;
    }

    private Tag scalar(String word) throws CommandSyntaxException {
        if (word.isEmpty()) {
            throw error("Expected value");
        }
        if (word.equals("true") || word.equals("false")) {
            return ByteTag.valueOf(word.equals("true"));
        }
        Matcher number = NUMBER.matcher(word);
        if (!number.matches()) {
            return StringTag.valueOf(word);
        }
        String body = word.substring(0, word.length() - number.group(3).length());
        try {
            return switch (number.group(3).toLowerCase(Locale.ROOT)) {
                case "b" -> ByteTag.valueOf(Byte.parseByte(body));
                case "l" -> LongTag.valueOf(Long.parseLong(body));
                case "d" -> DoubleTag.valueOf(Double.parseDouble(body));
                default -> body.matches("[-+]?\\d+") ? IntTag.valueOf(Integer.parseInt(body)) : DoubleTag.valueOf(Double.parseDouble(body));
            };
        } catch (NumberFormatException exception) {
            throw error("Bad number " + word);
        }
    }

    private String quoted() throws CommandSyntaxException {
        char quote = text.charAt(pos++);
        StringBuilder out = new StringBuilder();
        while (pos < text.length()) {
            char c = text.charAt(pos++);
            if (c == quote) {
                return out.toString();
            }
            out.append(c == '\\' && pos < text.length() ? text.charAt(pos++) : c);
        }
        throw error("Unclosed string");
    }

    private String word() {
        int start = pos;
        while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || "._+-".indexOf(text.charAt(pos)) >= 0)) {
            pos++;
        }
        return text.substring(start, pos);
    }

    private void expect(char c) throws CommandSyntaxException {
        skip();
        if (peek() != c) {
            throw error("Expected '" + c + "'");
        }
        pos++;
    }

    private char peek() {
        return pos < text.length() ? text.charAt(pos) : 0;
    }

    private void skip() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }

    private CommandSyntaxException error(String message) {
        return new CommandSyntaxException(message + " at " + pos);
    }
}
