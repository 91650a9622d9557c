// Stand-in for Minecraft's CompoundTag.
package net.minecraft.nbt;

import java.util.*;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public final class CompoundTag implements Tag {
    private static final Pattern SIMPLE_KEY = Pattern.compile("[A-Za-z0-9._+-]+");

    /**
     * Keeps insertion order, which Minecraft's hash-based compound does not promise.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    public Set<String> getAllKeys() {
        return tags.keySet();
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    public Tag put(String key, Tag value) {
        if (value == null) {
            throw new IllegalArgumentException("Invalid null NBT value with key " + key);
        }
        return tags.put(key, value);
    }

    public void putInt(String key, int value) {
        tags.put(key, IntTag.valueOf(value));
    }

    public void putLong(String key, long value) {
        tags.put(key, LongTag.valueOf(value));
    }

    public void putDouble(String key, double value) {
        tags.put(key, DoubleTag.valueOf(value));
    }

    public void putBoolean(String key, boolean value) {
        tags.put(key, ByteTag.valueOf(value));
    }

    public void putString(String key, String value) {
        tags.put(key, StringTag.valueOf(value));
    }

    public void putUUID(String key, UUID value) {
        long most = value.getMostSignificantBits();
        long least = value.getLeastSignificantBits();
        tags.put(key, new IntArrayTag(new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    public boolean hasUUID(String key) {
        return tags.get(key) instanceof IntArrayTag tag && tag.getAsIntArray().length == 4;
    }

    public UUID getUUID(String key) {
        if (!hasUUID(key)) {
            throw new IllegalArgumentException("No UUID under " + key);
        }
        int[] v = ((IntArrayTag) tags.get(key)).getAsIntArray();
        return new UUID((long) v[0] << 32 | v[1] & 0xFFFFFFFFL, (long) v[2] << 32 | v[3] & 0xFFFFFFFFL);
    }

    public Tag get(String key) {
        return tags.get(key);
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public boolean contains(String key, int type) {
        int actual = tags.containsKey(key) ? tags.get(key).getId() : TAG_END;
        return actual == type || type == TAG_ANY_NUMERIC && actual >= TAG_BYTE && actual <= TAG_DOUBLE;
    }

    public int getInt(String key) {
        return tags.get(key) instanceof NumericTag tag ? tag.getAsInt() : 0;
    }

    public long getLong(String key) {
        return tags.get(key) instanceof NumericTag tag ? tag.getAsLong() : 0L;
    }

    public double getDouble(String key) {
        return tags.get(key) instanceof NumericTag tag ? tag.getAsDouble() : 0.0;
    }

    public boolean getBoolean(String key) {
        return tags.get(key) instanceof NumericTag tag && tag.getAsByte() != 0;
    }

    public String getString(String key) {
        return tags.get(key) instanceof StringTag tag ? tag.value() : "";
    }

    public int[] getIntArray(String key) {
        return tags.get(key) instanceof IntArrayTag tag ? tag.getAsIntArray() : new int[0];
    }

    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public ListTag getList(String key, int elementType) {
        if (tags.get(key) instanceof ListTag tag && (tag.isEmpty() || tag.getElementType() == elementType)) {
            return tag;
        }
        return new ListTag();
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, value) -> copy.tags.put(key, value.copy()));
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag tag && tags.equals(tag.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        return tags.entrySet().stream()
                .map(entry -> (SIMPLE_KEY.matcher(entry.getKey()).matches() ? entry.getKey() : StringTag.quoteAndEscape(entry.getKey())) + ":" + entry.getValue())
                .collect(Collectors.joining(",", "{", "}"));
    }
}
