// Stand-in for Minecraft's TagParser.
package net.minecraft.nbt;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.regex.Pattern;

public final class TagParser {
    private static final Pattern INT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)");
    private static final Pattern DECIMAL = Pattern.compile("[-+]?(?:[0-9]+\\.?[0-9]*|\\.[0-9]+)(?:e[-+]?[0-9]+)?", Pattern.CASE_INSENSITIVE);

    private final String text;
    private int pos;

    private TagParser(String text) {
        this.text = text;
    }

    public static CompoundTag parseTag(String text) throws CommandSyntaxException {
        TagParser parser = new TagParser(text);
        CompoundTag tag = parser.compound();
        parser.skip();
        if (parser.pos < text.length()) {
            throw parser.error("Trailing data");
        }
        return tag;
    }

    private Tag value() throws CommandSyntaxException {
        skip();
        return switch (peek()) {
            case '{' -> compound();
            case '[' -> list();
            case '"', '\'' -> StringTag.valueOf(quoted());
            default -> scalar(word());
        };
    }

    private CompoundTag compound() throws CommandSyntaxException {
        expect('{');
        CompoundTag tag = new CompoundTag();
        skip();
        while (peek() != '}') {
            String key = peek() == '"' || peek() == '\'' ? quoted() : word();
            if (key.isEmpty()) {
                throw error("Expected key");
            }
            expect(':');
            tag.put(key, value());
            if (!separator('}')) {
                break;
            }
        }
        expect('}');
        return tag;
    }

    private Tag list() throws CommandSyntaxException {
        expect('[');
        ListTag list = new ListTag();
        skip();
        while (peek() != ']') {
            try {
                list.add(value());
            } catch (UnsupportedOperationException exception) {
                throw error(exception.getMessage());
            }
            if (!separator(']')) {
                break;
            }
        }
        expect(']');
        return list;
    }

    private Tag scalar(String word) throws CommandSyntaxException {
        if (word.isEmpty()) {
            throw error("Expected value");
        }
        if (word.equals("true") || word.equals("false")) {
            return ByteTag.valueOf(word.equals("true"));
        }
        char suffix = Character.toLowerCase(word.charAt(word.length() - 1));
        String body = word.substring(0, word.length() - 1);
        try {
            switch (suffix) {
                case 'b' -> { if (INT.matcher(body).matches()) return ByteTag.valueOf(Byte.parseByte(body)); }
                case 'l' -> { if (INT.matcher(body).matches()) return LongTag.valueOf(Long.parseLong(body)); }
                case 'd' -> { if (DECIMAL.matcher(body).matches()) return DoubleTag.valueOf(Double.parseDouble(body)); }
                default -> { }
            }
            if (INT.matcher(word).matches()) {
                return IntTag.valueOf(Integer.parseInt(word));
            }
            if (DECIMAL.matcher(word).matches()) {
                return DoubleTag.valueOf(Double.parseDouble(word));
            }
        } catch (NumberFormatException exception) {
            throw error("Number out of range: " + word);
        }
        return StringTag.valueOf(word);
    }

    private String quoted() throws CommandSyntaxException {
        char quote = text.charAt(pos++);
        StringBuilder out = new StringBuilder();
        while (pos < text.length()) {
            char c = text.charAt(pos++);
            if (c == quote) {
                return out.toString();
            }
            if (c == '\\' && pos < text.length()) {
                c = text.charAt(pos++);
            }
            out.append(c);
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

    private boolean separator(char end) throws CommandSyntaxException {
        skip();
        if (peek() == ',') {
            pos++;
            skip();
            return true;
        }
        if (peek() != end) {
            throw error("Expected ',' or '" + end + "'");
        }
        return false;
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
        return new CommandSyntaxException(message + " at position " + pos);
    }
}
