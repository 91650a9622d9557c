// Stand-in for Minecraft's NbtOps.
package net.minecraft.nbt;

import com.mojang.serialization.*;

/** Numbers become the matching numeric tag, booleans a ByteTag 0/1. */
public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {
    }

    @Override
    public Tag createString(String value) {
        return StringTag.valueOf(value);
    }

    @Override
    public Tag createNumeric(Number value) {
        return switch (value) {
            case Integer i -> IntTag.valueOf(i);
            case Long l -> LongTag.valueOf(l);
            // A Byte, Short or Float falls here and becomes a DoubleTag; Minecraft keeps those
            // types through createByte, createShort and createFloat.
            default -> DoubleTag.valueOf(value.doubleValue());
        };
    }

    @Override
    public Tag createBoolean(boolean value) {
        return ByteTag.valueOf(value);
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag tag ? DataResult.success(tag.value()) : DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag tag ? DataResult.success(tag.getAsNumber()) : DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<Boolean> getBooleanValue(Tag input) {
        return input instanceof NumericTag tag ? DataResult.success(tag.getAsByte() != 0) : DataResult.error(() -> "Not a boolean: " + input);
    }
}
