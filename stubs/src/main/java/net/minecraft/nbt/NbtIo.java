// Stand-in for Minecraft's NbtIo: binary NBT (type byte then payload, no root name).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class NbtIo {
    private static final int MAX_DEPTH = 512;

    private NbtIo() {
    }

    /** Null is written as a lone end tag. */
    public static void writeAnyTag(Tag tag, DataOutput out) throws IOException {
        out.writeByte(tag == null ? Tag.TAG_END : tag.getId());
        if (tag != null) {
            writePayload(tag, out);
        }
    }

    /** Null for an end tag. */
    public static Tag readAnyTag(DataInput in) throws IOException {
        byte type = in.readByte();
        return type == Tag.TAG_END ? null : readPayload(type, in, 0);
    }

    private static void writePayload(Tag tag, DataOutput out) throws IOException {
        switch (tag) {
            case ByteTag t -> out.writeByte(t.getAsByte());
            case ShortTag t -> out.writeShort(t.getAsShort());
            case IntTag t -> out.writeInt(t.getAsInt());
            case LongTag t -> out.writeLong(t.getAsLong());
            case FloatTag t -> out.writeFloat(t.getAsFloat());
            case DoubleTag t -> out.writeDouble(t.getAsDouble());
            case StringTag t -> out.writeUTF(t.value());
            case ByteArrayTag t -> {
                out.writeInt(t.size());
                out.write(t.getAsByteArray());
            }
            case IntArrayTag t -> {
                out.writeInt(t.size());
                for (int v : t.getAsIntArray()) {
                    out.writeInt(v);
                }
            }
            case LongArrayTag t -> {
                out.writeInt(t.size());
                for (long v : t.getAsLongArray()) {
                    out.writeLong(v);
                }
            }
            case ListTag t -> {
                out.writeByte(t.isEmpty() ? Tag.TAG_END : t.getElementType());
                out.writeInt(t.size());
                for (Tag element : t) {
                    writePayload(element, out);
                }
            }
            case CompoundTag t -> {
                for (String key : t.getAllKeys()) {
                    Tag value = t.get(key);
                    out.writeByte(value.getId());
                    out.writeUTF(key);
                    writePayload(value, out);
                }
                out.writeByte(Tag.TAG_END);
            }
            default -> throw new IOException("Unknown tag " + tag.getClass());
        }
    }

    private static Tag readPayload(byte type, DataInput in, int depth) throws IOException {
        if (depth > MAX_DEPTH) {
            throw new IOException("NBT tree too deep");
        }
        switch (type) {
            case Tag.TAG_BYTE: return ByteTag.valueOf(in.readByte());
            case Tag.TAG_SHORT: return ShortTag.valueOf(in.readShort());
            case Tag.TAG_INT: return IntTag.valueOf(in.readInt());
            case Tag.TAG_LONG: return LongTag.valueOf(in.readLong());
            case Tag.TAG_FLOAT: return FloatTag.valueOf(in.readFloat());
            case Tag.TAG_DOUBLE: return DoubleTag.valueOf(in.readDouble());
            case Tag.TAG_STRING: return StringTag.valueOf(in.readUTF());
            case Tag.TAG_BYTE_ARRAY: {
                byte[] values = new byte[length(in)];
                in.readFully(values);
                return new ByteArrayTag(values);
            }
            case Tag.TAG_INT_ARRAY: {
                int[] values = new int[length(in)];
                for (int i = 0; i < values.length; i++) {
                    values[i] = in.readInt();
                }
                return new IntArrayTag(values);
            }
            case Tag.TAG_LONG_ARRAY: {
                long[] values = new long[length(in)];
                for (int i = 0; i < values.length; i++) {
                    values[i] = in.readLong();
                }
                return new LongArrayTag(values);
            }
            case Tag.TAG_LIST: {
                byte elementType = in.readByte();
                int size = length(in);
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) {
                    list.add(readPayload(elementType, in, depth + 1));
                }
                return list;
            }
            case Tag.TAG_COMPOUND: {
                CompoundTag compound = new CompoundTag();
                for (byte id = in.readByte(); id != Tag.TAG_END; id = in.readByte()) {
                    String key = in.readUTF();
                    compound.put(key, readPayload(id, in, depth + 1));
                }
                return compound;
            }
            default: throw new IOException("Invalid tag id " + type);
        }
    }

    private static int length(DataInput in) throws IOException {
        int length = in.readInt();
        if (length < 0 || length > 1 << 24) {
            throw new IOException("Invalid NBT length " + length);
        }
        return length;
    }
}
