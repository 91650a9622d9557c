// Stand-in for Minecraft's StringTag.
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
    public StringTag {
        java.util.Objects.requireNonNull(value, "value");
    }

    public static StringTag valueOf(String value) {
        return new StringTag(value);
    }

    @Override
    public byte getId() {
        return TAG_STRING;
    }

    @Override
    public Tag copy() {
        return this;
    }

    @Override
    public String getAsString() {
        return value;
    }

    public static String quoteAndEscape(String text) {
        StringBuilder out = new StringBuilder(text.length() + 2).append('"');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"' || c == '\\') {
                out.append('\\');
            }
            out.append(c);
        }
        return out.append('"').toString();
    }

    @Override
    public String toString() {
        return quoteAndEscape(value);
    }
}
