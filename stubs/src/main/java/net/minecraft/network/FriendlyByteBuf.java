// Stand-in for Minecraft's FriendlyByteBuf.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.*;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

/** Big-endian; reading past the end throws IndexOutOfBoundsException, bad data IllegalStateException. */
public class FriendlyByteBuf {
    public static final int MAX_STRING_LENGTH = 32767;

    private byte[] data;
    private int readerIndex;
    private int writerIndex;

    public FriendlyByteBuf() {
        this.data = new byte[64];
    }

    public FriendlyByteBuf(byte[] bytes) {
        this.data = bytes.clone();
        this.writerIndex = bytes.length;
    }

    public byte[] toByteArray() {
        return Arrays.copyOfRange(data, readerIndex, writerIndex);
    }

    private void ensure(int extra) {
        if (writerIndex + extra > data.length) {
            data = Arrays.copyOf(data, Math.max(data.length * 2, writerIndex + extra));
        }
    }

    private int take(int count) {
        if (count < 0 || count > writerIndex - readerIndex) {
            throw new IndexOutOfBoundsException("Reading " + count + " bytes past the end");
        }
        int start = readerIndex;
        readerIndex += count;
        return start;
    }

    public FriendlyByteBuf writeByte(int value) {
        ensure(1);
        data[writerIndex++] = (byte) value;
        return this;
    }

    public byte readByte() {
        return data[take(1)];
    }

    private byte[] readBytes(int count) {
        int start = take(count);
        return Arrays.copyOfRange(data, start, start + count);
    }

    private FriendlyByteBuf writeFixed(long value, int bytes) {
        for (int shift = (bytes - 1) * 8; shift >= 0; shift -= 8) {
            writeByte((int) (value >>> shift));
        }
        return this;
    }

    private long readFixed(int bytes) {
        long value = 0;
        for (int i = 0; i < bytes; i++) {
            value = value << 8 | readByte() & 0xFF;
        }
        return value;
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        return writeByte(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public FriendlyByteBuf writeInt(int value) {
        return writeFixed(value, 4);
    }

    public int readInt() {
        return (int) readFixed(4);
    }

    public FriendlyByteBuf writeLong(long value) {
        return writeFixed(value, 8);
    }

    public long readLong() {
        return readFixed(8);
    }

    public FriendlyByteBuf writeFloat(float value) {
        return writeInt(Float.floatToIntBits(value));
    }

    public float readFloat() {
        return Float.intBitsToFloat(readInt());
    }

    public FriendlyByteBuf writeDouble(double value) {
        return writeLong(Double.doubleToLongBits(value));
    }

    public double readDouble() {
        return Double.longBitsToDouble(readLong());
    }

    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        return writeByte(value);
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) {
                throw new IllegalStateException("VarInt too big");
            }
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    }

    public FriendlyByteBuf writeUUID(UUID id) {
        return writeLong(id.getMostSignificantBits()).writeLong(id.getLeastSignificantBits());
    }

    public UUID readUUID() {
        return new UUID(readLong(), readLong());
    }

    public FriendlyByteBuf writeByteArray(byte[] bytes) {
        writeVarInt(bytes.length);
        ensure(bytes.length);
        System.arraycopy(bytes, 0, data, writerIndex, bytes.length);
        writerIndex += bytes.length;
        return this;
    }

    public byte[] readByteArray() {
        return readBytes(readVarInt());
    }

    public FriendlyByteBuf writeUtf(String value) {
        return writeUtf(value, MAX_STRING_LENGTH);
    }

    public FriendlyByteBuf writeUtf(String value, int maxLength) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        // Throws IllegalArgumentException here; Minecraft throws Netty's EncoderException for
        // these same limits, so a catch written against this stub will not match.
        if (value.length() > maxLength || bytes.length > maxLength * 3) {
            throw new IllegalArgumentException("String too big (max " + maxLength + ")");
        }
        return writeByteArray(bytes);
    }

    public String readUtf() {
        return readUtf(MAX_STRING_LENGTH);
    }

    public String readUtf(int maxLength) {
        int length = readVarInt();
        String value = length < 0 || length > maxLength * 3 ? null : new String(readBytes(length), StandardCharsets.UTF_8);
        if (value == null || value.length() > maxLength) {
            // Throws IllegalStateException here; Minecraft throws Netty's DecoderException for an
            // oversized or negative length.
            throw new IllegalStateException("String too big or negative (max " + maxLength + ")");
        }
        return value;
    }

    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        return writeLong(pos.asLong());
    }

    public BlockPos readBlockPos() {
        return BlockPos.of(readLong());
    }

    public FriendlyByteBuf writeResourceLocation(ResourceLocation id) {
        return writeUtf(id.toString());
    }

    public ResourceLocation readResourceLocation() {
        return ResourceLocation.parse(readUtf());
    }

    public FriendlyByteBuf writeEnum(Enum<?> value) {
        return writeVarInt(value.ordinal());
    }

    public <T extends Enum<T>> T readEnum(Class<T> type) {
        T[] values = type.getEnumConstants();
        int ordinal = readVarInt();
        // Checks the range and throws IllegalStateException here; Minecraft indexes the constants
        // directly, so a bad ordinal gives ArrayIndexOutOfBoundsException.
        if (ordinal < 0 || ordinal >= values.length) {
            throw new IllegalStateException("Invalid " + type.getSimpleName() + " " + ordinal);
        }
        return values[ordinal];
    }
}
