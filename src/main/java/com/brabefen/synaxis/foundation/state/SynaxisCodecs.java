/*
 * Converts values between DataFixerUpper codecs, NBT tags and a compact byte layout. The layout is
 * a type byte followed by a raw double, a raw long, or the tag wrapped in a compound and written
 * as UTF-8 SNBT. fromBytes reverses that layout and decodes through fromTag, reporting read, parse
 * and decode failures as IllegalArgumentException.
 */
package com.brabefen.synaxis.foundation.state;

import com.brabefen.synaxis.foundation.ui.Unit;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.charset.StandardCharsets;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.FriendlyByteBuf;

public final class SynaxisCodecs {
    /**
     * Carries no data: it encodes as true and ignores the decoded boolean.
     */
    public static final Codec<Unit> UNIT = Codec.BOOL.xmap(ignored -> Unit.INSTANCE, unit -> true);
    public static final Codec<CompoundTag> COMPOUND_TAG = new Codec<>() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, CompoundTag value) {
            // Works only with NbtOps; the copy keeps the encoded tag from sharing mutable state
            // with the caller's tag.
            return ops == NbtOps.INSTANCE ? DataResult.success((T) value.copy()) : DataResult.error(() -> "Compound tags need NBT");
        }

        @Override
        public <T> DataResult<CompoundTag> parse(DynamicOps<T> ops, T input) {
            return input instanceof CompoundTag tag ? DataResult.success(tag.copy()) : DataResult.error(() -> "Not a compound tag: " + input);
        }
    };

    private SynaxisCodecs() {
    }

    public static <T> Tag toTag(Codec<T> codec, T value) {
        return codec.encodeStart(NbtOps.INSTANCE, value).getOrThrow();
    }

    public static <T> DataResult<T> fromTag(Codec<T> codec, Tag tag) {
        // A null tag, such as an absent entry, becomes an error rather than reaching the codec.
        return tag == null ? DataResult.error(() -> "Missing value") : codec.parse(NbtOps.INSTANCE, tag);
    }

    public static <T> byte[] toBytes(Codec<T> codec, T value) {
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        Tag tag = toTag(codec, value);
        // Example: a codec producing DoubleTag 2.5 yields nine bytes, the type byte followed by
        // the eight-byte double.
        if (tag instanceof DoubleTag number) {
            buffer.writeByte(Tag.TAG_DOUBLE).writeDouble(number.getAsDouble());
        } else if (tag instanceof NumericTag number) {
            // Every other numeric tag is sent as its long value and comes back as a LongTag.
            buffer.writeByte(Tag.TAG_LONG).writeLong(number.getAsLong());
        } else {
            // Wrapping under v lets TagParser read back tags that are not compounds, since
            // parseTag returns a whole compound.
            CompoundTag wrapper = new CompoundTag();
            wrapper.put("v", tag);
            buffer.writeByte(Tag.TAG_COMPOUND).writeByteArray(wrapper.toString().getBytes(StandardCharsets.UTF_8));
        }
        return buffer.toByteArray();
    }

    public static <T> T fromBytes(Codec<T> codec, byte[] data) {
        Tag tag;
        try {
            FriendlyByteBuf buffer = new FriendlyByteBuf(data);
            tag = switch (buffer.readByte()) {
                case Tag.TAG_DOUBLE -> DoubleTag.valueOf(buffer.readDouble());
                case Tag.TAG_LONG -> LongTag.valueOf(buffer.readLong());
                // A parsed compound without v yields null, which fromTag reports as Missing value.
                case Tag.TAG_COMPOUND -> TagParser.parseTag(new String(buffer.readByteArray(), StandardCharsets.UTF_8)).get("v");
                default -> throw new IllegalStateException("Unknown value type");
            };
        } catch (RuntimeException | CommandSyntaxException malformed) {
            throw new IllegalArgumentException("Malformed value", malformed);
        }
        // Decoding runs outside the try, so codec errors keep their own message.
        DataResult<T> result = fromTag(codec, tag);
        return result.result().orElseThrow(() -> new IllegalArgumentException(result.errorMessage().orElse("Missing value")));
    }
}
