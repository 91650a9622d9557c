// Stand-in for Minecraft's ByteArrayTag.
package net.minecraft.nbt;

import java.util.Arrays;

public final class ByteArrayTag implements Tag {
    private final byte[] data;

    public ByteArrayTag(byte[] data) {
        this.data = data;
    }

    public byte[] getAsByteArray() {
        return data;
    }

    public int size() {
        return data.length;
    }

    @Override
    public byte getId() {
        return TAG_BYTE_ARRAY;
    }

    @Override
    public Tag copy() {
        return new ByteArrayTag(data.clone());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ByteArrayTag tag && Arrays.equals(data, tag.data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("[B;");
        for (int i = 0; i < data.length; i++) {
            out.append(i == 0 ? "" : ",").append(data[i]).append("b");
        }
        return out.append(']').toString();
    }
}
