// Stand-in for Minecraft's LongTag.
package net.minecraft.nbt;

public final class LongTag extends NumericTag {
    private LongTag(long value) {
        super(value, "L", TAG_LONG);
    }

    /**
     * Always builds a new tag; Minecraft reuses cached tags for small values.
     */
    public static LongTag valueOf(long value) {
        return new LongTag(value);
    }
}
