// Stand-in for Minecraft's ByteBufCodecs.
package net.minecraft.network.codec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;

public final class ByteBufCodecs {
    public static final StreamCodec<FriendlyByteBuf, Boolean> BOOL = StreamCodec.of(FriendlyByteBuf::writeBoolean, FriendlyByteBuf::readBoolean);
    public static final StreamCodec<FriendlyByteBuf, Integer> INT = StreamCodec.of(FriendlyByteBuf::writeInt, FriendlyByteBuf::readInt);
    public static final StreamCodec<FriendlyByteBuf, Integer> VAR_INT = StreamCodec.of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt);
    public static final StreamCodec<FriendlyByteBuf, Long> LONG = StreamCodec.of(FriendlyByteBuf::writeLong, FriendlyByteBuf::readLong);
    public static final StreamCodec<FriendlyByteBuf, Double> DOUBLE = StreamCodec.of(FriendlyByteBuf::writeDouble, FriendlyByteBuf::readDouble);
    public static final StreamCodec<FriendlyByteBuf, String> STRING_UTF8 = stringUtf8(FriendlyByteBuf.MAX_STRING_LENGTH);
    public static final StreamCodec<FriendlyByteBuf, byte[]> BYTE_ARRAY = StreamCodec.of(FriendlyByteBuf::writeByteArray, FriendlyByteBuf::readByteArray);

    private ByteBufCodecs() {
    }

    public static StreamCodec<FriendlyByteBuf, String> stringUtf8(int maxLength) {
        return StreamCodec.of((buffer, value) -> buffer.writeUtf(value, maxLength), buffer -> buffer.readUtf(maxLength));
    }

    public static <B extends FriendlyByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list(int maxSize) {
        return codec -> StreamCodec.of((buffer, list) -> {
            if (list.size() > maxSize) {
                throw new IllegalArgumentException("List too big (was " + list.size() + ", max " + maxSize + ")");
            }
            buffer.writeVarInt(list.size());
            for (V value : list) {
                codec.encode(buffer, value);
            }
        }, buffer -> {
            int size = buffer.readVarInt();
            if (size < 0 || size > maxSize) {
                throw new IllegalStateException("List too big (was " + size + ", max " + maxSize + ")");
            }
            List<V> list = new ArrayList<>(Math.min(size, 65536));
            for (int i = 0; i < size; i++) {
                list.add(codec.decode(buffer));
            }
            return list;
        });
    }
}
