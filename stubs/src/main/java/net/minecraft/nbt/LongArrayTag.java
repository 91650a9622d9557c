// Stand-in for Minecraft's LongArrayTag.
package net.minecraft.nbt;

import java.util.Arrays;

public final class LongArrayTag implements Tag {
    private final long[] data;

    public LongArrayTag(long[] data) {
        this.data = data;
    }

    public long[] getAsLongArray() {
        return data;
    }

    public int size() {
        return data.length;
    }

    @Override
    public byte getId() {
        return TAG_LONG_ARRAY;
    }

    @Override
    public Tag copy() {
        return new LongArrayTag(data.clone());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof LongArrayTag tag && Arrays.equals(data, tag.data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("[L;");
        for (int i = 0; i < data.length; i++) {
            out.append(i == 0 ? "" : ",").append(data[i]).append("L");
        }
        return out.append(']').toString();
    }
}
