/*
 * Network reply for a block command. It repeats the container id, position and command id fields
 * of BlockCommandPayload, then adds an accept flag and a text message. A compact constructor
 * replaces a null message with an empty one, and the codec caps the message at MAX_MESSAGE_LENGTH
 * characters both ways.
 */
package com.brabefen.synaxis.foundation.network;

import com.brabefen.synaxis.Synaxis;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record BlockCommandResultPayload(
        int containerId,
        BlockPos pos,
        ResourceLocation commandId,
        boolean accepted,
        String message
) implements CustomPacketPayload {
    /**
     * writeUtf throws when the message is longer than 1024 characters, and readUtf rejects longer
     * strings. Senders must keep messages within this limit.
     */
    private static final int MAX_MESSAGE_LENGTH = 1024;

    public static final Type<BlockCommandResultPayload> TYPE = new Type<>(Synaxis.id("block_command_result"));
    public static final StreamCodec<RegistryFriendlyByteBuf, BlockCommandResultPayload> STREAM_CODEC =
            StreamCodec.ofMember(BlockCommandResultPayload::write, BlockCommandResultPayload::read);

    public BlockCommandResultPayload {
        // Normalising here means every instance, decoded or constructed, has a non-null message,
        // and write never hands null to writeUtf.
        message = message == null ? "" : message;
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeVarInt(containerId);
        buffer.writeBlockPos(pos);
        buffer.writeResourceLocation(commandId);
        buffer.writeBoolean(accepted);
        buffer.writeUtf(message, MAX_MESSAGE_LENGTH);
    }

    private static BlockCommandResultPayload read(RegistryFriendlyByteBuf buffer) {
        // The argument order mirrors write field for field, ending with the bounded string read.
        return new BlockCommandResultPayload(
                buffer.readVarInt(),
                buffer.readBlockPos(),
                buffer.readResourceLocation(),
                buffer.readBoolean(),
                buffer.readUtf(MAX_MESSAGE_LENGTH)
        );
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
