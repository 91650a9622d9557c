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

    /**
     * Always uses double quotes; Minecraft switches to single quotes when a double quote comes
     * first.
     */
    public static String quoteAndEscape(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    @Override
    public String toString() {
        return quoteAndEscape(value);
    }
}
