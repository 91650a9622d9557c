// Stand-in for Minecraft's ListTag.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** A list whose elements share one tag type (the first added sets it). */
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

    private void check(Tag tag) {
        if (tag.getId() == TAG_END) {
            throw new UnsupportedOperationException("Cannot add an end tag to a list");
        }
        if (type == TAG_END || list.isEmpty()) {
            type = tag.getId();
        } else if (type != tag.getId()) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + type);
        }
    }

    @Override
    public Tag set(int index, Tag tag) {
        if (list.size() > 1) {
            check(tag);
        } else {
            type = tag.getId();
        }
        return list.set(index, tag);
    }

    @Override
    public void add(int index, Tag tag) {
        check(tag);
        list.add(index, tag);
    }

    @Override
    public Tag remove(int index) {
        return list.remove(index);
    }

    public CompoundTag getCompound(int index) {
        return index >= 0 && index < size() && get(index) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public String getString(int index) {
        return index >= 0 && index < size() && get(index) instanceof StringTag tag ? tag.value() : "";
    }

    public int getInt(int index) {
        return index >= 0 && index < size() && get(index) instanceof NumericTag tag ? tag.getAsInt() : 0;
    }

    public double getDouble(int index) {
        return index >= 0 && index < size() && get(index) instanceof NumericTag tag ? tag.getAsDouble() : 0.0;
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag tag : list) {
            copy.add(tag.copy());
        }
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ListTag tag && list.equals(tag.list);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) {
            out.append(i == 0 ? "" : ",").append(list.get(i));
        }
        return out.append(']').toString();
    }
}
