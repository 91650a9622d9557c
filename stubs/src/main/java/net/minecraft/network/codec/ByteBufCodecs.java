// Stand-in for Minecraft's ByteBufCodecs.
package net.minecraft.network.codec;

import java.util.*;

import net.minecraft.network.FriendlyByteBuf;

public final class ByteBufCodecs {
    private ByteBufCodecs() {
    }

    public static <B extends FriendlyByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list(int maxSize) {
        return codec -> StreamCodec.of((buffer, list) -> {
            if (list.size() > maxSize) {
                // Both limit checks throw standard Java exceptions here; Minecraft throws Netty's
                // EncoderException and DecoderException.
                throw new IllegalArgumentException("List too big (was " + list.size() + ", max " + maxSize + ")");
            }
            buffer.writeVarInt(list.size());
            list.forEach(value -> codec.encode(buffer, value));
        }, buffer -> {
            int size = buffer.readVarInt();
            if (size < 0 || size > maxSize) {
                throw new IllegalStateException("List too big (was " + size + ", max " + maxSize + ")");
            }
            List<V> list = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                list.add(codec.decode(buffer));
            }
            return list;
        });
    }
}
