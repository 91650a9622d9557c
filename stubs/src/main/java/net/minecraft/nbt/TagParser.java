// Stand-in for Minecraft's TagParser: reads the SNBT CompoundTag.toString() writes (typed arrays aside).
package net.minecraft.nbt;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TagParser {
    /**
     * Only b, l and d suffixes are known, so 1s or 1.5f come back as strings here; Minecraft reads
     * a short tag and a float tag.
     */
    private static final Pattern NUMBER = Pattern.compile("[-+]?(\\d+\\.?\\d*|\\.\\d+)(e[-+]?\\d+)?([bld]?)", Pattern.CASE_INSENSITIVE);

    private final String text;
    private int pos;

    private TagParser(String text) {
        this.text = text;
    }

    public static CompoundTag parseTag(String text) throws CommandSyntaxException {
        TagParser parser = new TagParser(text);
        if (parser.value() instanceof CompoundTag tag && parser.at() == 0) {
            return tag;
        }
        throw parser.error("Expected one compound");
    }

    private Tag value() throws CommandSyntaxException {
        char open = at();
        if (open != '{' && open != '[') {
            String word = token();
            return open == '"' ? StringTag.valueOf(word) : scalar(word);
        }
        pos++;
        // Typed arrays such as [I;1,2] fail here with "Expected ',' or ]" after the bare I;
        // Minecraft reads them as array tags.
        Tag tag = open == '{' ? new CompoundTag() : new ListTag();
        char close = open == '{' ? '}' : ']';
        while (at() != close) {
            if (tag instanceof CompoundTag compound) {
                boolean quoted = at() == '"';
                String key = token();
                if (key.isEmpty() && !quoted || at() != ':') {
                    throw error("Expected key:");
                }
                pos++;
                compound.put(key, value());
            } else {
                try {
                    ((ListTag) tag).add(value());
                } catch (UnsupportedOperationException exception) {
                    throw error(exception.getMessage());
                }
            }
            if (at() == ',') {
                pos++;
            } else if (at() != close) {
                throw error("Expected ',' or " + close);
            }
        }
        pos++;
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

    /** A quoted string or a bare word. */
    private String token() throws CommandSyntaxException {
        StringBuilder out = new StringBuilder();
        // Only a double quote opens a string here; Minecraft also accepts single-quoted strings.
        if (at() != '"') {
            while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || "._+-".indexOf(text.charAt(pos)) >= 0)) {
                out.append(text.charAt(pos++));
            }
            return out.toString();
        }
        for (pos++; pos < text.length() && text.charAt(pos) != '"'; pos++) {
            out.append(text.charAt(pos) == '\\' && pos + 1 < text.length() ? text.charAt(++pos) : text.charAt(pos));
        }
        if (pos++ >= text.length()) {
            throw error("Unclosed string");
        }
        return out.toString();
    }

    /** Skips blanks; the next character, or 0 at the end. */
    private char at() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
        return pos < text.length() ? text.charAt(pos) : 0;
    }

    private CommandSyntaxException error(String message) {
        return new CommandSyntaxException(message + " at " + pos);
    }
}
