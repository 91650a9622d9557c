// Stand-in for Minecraft's ListTag.
package net.minecraft.nbt;

import java.util.*;
import java.util.stream.Collectors;

/**
 * AbstractList makes set and remove throw here; Minecraft's list tag supports both.
 */
public final class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type = TAG_END;

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    public int getElementType() {
        return type;
    }

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public void add(int index, Tag tag) {
        if (tag.getId() == TAG_END || !list.isEmpty() && type != tag.getId()) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + type);
        }
        type = tag.getId();
        list.add(index, tag);
    }

    public CompoundTag getCompound(int index) {
        return index >= 0 && index < size() && get(index) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    /**
     * Reads any numeric tag; Minecraft's reads only doubles.
     */
    public double getDouble(int index) {
        return index >= 0 && index < size() && get(index) instanceof NumericTag tag ? tag.getAsDouble() : 0.0;
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        list.forEach(tag -> copy.add(tag.copy()));
        return copy;
    }

    @Override
    public String toString() {
        return list.stream().map(Tag::toString).collect(Collectors.joining(",", "[", "]"));
    }
}
