// Stand-in for Minecraft's IntArrayTag.
package net.minecraft.nbt;

import java.util.Arrays;

public final class IntArrayTag implements Tag {
    private final int[] data;

    public IntArrayTag(int[] data) {
        this.data = data;
    }

    public int[] getAsIntArray() {
        return data;
    }

    public int size() {
        return data.length;
    }

    @Override
    public byte getId() {
        return TAG_INT_ARRAY;
    }

    @Override
    public Tag copy() {
        return new IntArrayTag(data.clone());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof IntArrayTag tag && Arrays.equals(data, tag.data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("[I;");
        for (int i = 0; i < data.length; i++) {
            out.append(i == 0 ? "" : ",").append(data[i]).append("");
        }
        return out.append(']').toString();
    }
}
