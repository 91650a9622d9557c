/*
 * Network payload carrying a command aimed at the block at pos. It holds a container id, a command
 * id and raw argument bytes, which the stream codec writes and reads in that fixed order. This
 * record puts no constraints on data; the bytes are interpreted elsewhere according to commandId.
 */
package com.brabefen.synaxis.foundation.network;

import com.brabefen.synaxis.Synaxis;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record BlockCommandPayload(
        int containerId,
        BlockPos pos,
        ResourceLocation commandId,
        byte[] data
) implements CustomPacketPayload {
    /**
     * Sentinel container id. As a var-int, -1 takes five bytes on the wire.
     */
    public static final int NO_CONTAINER = -1;

    public static final Type<BlockCommandPayload> TYPE = new Type<>(Synaxis.id("block_command"));
    public static final StreamCodec<RegistryFriendlyByteBuf, BlockCommandPayload> STREAM_CODEC =
            StreamCodec.ofMember(BlockCommandPayload::write, BlockCommandPayload::read);

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeVarInt(containerId);
        buffer.writeBlockPos(pos);
        buffer.writeResourceLocation(commandId);
        // writeByteArray prefixes the array with its length as a var-int, so an empty array costs
        // one byte.
        buffer.writeByteArray(data);
    }

    private static BlockCommandPayload read(RegistryFriendlyByteBuf buffer) {
        // The reads must follow the same order as write, or each field would be decoded from the
        // wrong bytes.
        return new BlockCommandPayload(
                buffer.readVarInt(),
                buffer.readBlockPos(),
                buffer.readResourceLocation(),
                buffer.readByteArray()
        );
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
