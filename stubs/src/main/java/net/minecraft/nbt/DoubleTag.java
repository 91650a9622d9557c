// Stand-in for Minecraft's DoubleTag.
package net.minecraft.nbt;

public final class DoubleTag extends NumericTag {
    private DoubleTag(double value) {
        super(value, "d", TAG_DOUBLE);
    }

    /**
     * Always a new tag here; Minecraft reuses one shared tag for 0.0.
     */
    public static DoubleTag valueOf(double value) {
        return new DoubleTag(value);
    }
}
