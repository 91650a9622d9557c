// Stand-in for Minecraft's ByteTag.
package net.minecraft.nbt;

public final class ByteTag extends NumericTag {
    private final byte value;

    private ByteTag(byte value) {
        this.value = value;
    }

    public static final ByteTag ZERO = new ByteTag((byte) 0);
    public static final ByteTag ONE = new ByteTag((byte) 1);

    public static ByteTag valueOf(byte value) {
        return new ByteTag(value);
    }

    public static ByteTag valueOf(boolean value) {
        return value ? ONE : ZERO;
    }

    @Override
    public Number getAsNumber() {
        return value;
    }

    @Override
    public byte getId() {
        return TAG_BYTE;
    }

    @Override
    public String toString() {
        return value + "b";
    }
}
