// Stand-in for Minecraft's ByteTag.
package net.minecraft.nbt;

public final class ByteTag extends NumericTag {
    private ByteTag(byte value) {
        super(value, "b", TAG_BYTE);
    }

    public static ByteTag valueOf(byte value) {
        // Allocates each call; Minecraft returns cached instances.
        return new ByteTag(value);
    }

    public static ByteTag valueOf(boolean value) {
        return valueOf((byte) (value ? 1 : 0));
    }
}
