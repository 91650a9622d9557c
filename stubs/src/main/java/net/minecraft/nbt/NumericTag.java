// Stand-in for Minecraft's NumericTag.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    private final Number value;
    private final String suffix;
    private final byte id;

    NumericTag(Number value, String suffix, int id) {
        this.value = value;
        this.suffix = suffix;
        this.id = (byte) id;
    }

    @Override
    public byte getId() {
        return id;
    }

    public Number getAsNumber() {
        return value;
    }

    /**
     * For a double this truncates toward zero (-1.5 gives -1); Minecraft's DoubleTag floors (-2).
     */
    public long getAsLong() {
        return value.longValue();
    }

    public int getAsInt() {
        return value.intValue();
    }

    public byte getAsByte() {
        return value.byteValue();
    }

    public double getAsDouble() {
        return value.doubleValue();
    }

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass() && ((NumericTag) other).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value + suffix;
    }
}
