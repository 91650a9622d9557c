// Stand-in for Minecraft's IntTag.
package net.minecraft.nbt;

public final class IntTag extends NumericTag {
    private IntTag(int value) {
        super(value, "", TAG_INT);
    }

    /**
     * Always a new tag here; Minecraft returns cached tags for values from -128 to 1024.
     */
    public static IntTag valueOf(int value) {
        return new IntTag(value);
    }
}
