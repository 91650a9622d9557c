/*
 * Packet naming a block position and a sync target. It is written as the position followed by the
 * target's enum ordinal, in the same order that read expects.
 */
package com.brabefen.synaxis.foundation.network;

import com.brabefen.synaxis.Synaxis;
import com.brabefen.synaxis.foundation.state.SyncTarget;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record BlockStateRequestPayload(BlockPos pos, SyncTarget target) implements CustomPacketPayload {
    public static final Type<BlockStateRequestPayload> TYPE = new Type<>(Synaxis.id("block_state_request"));
    public static final StreamCodec<RegistryFriendlyByteBuf, BlockStateRequestPayload> STREAM_CODEC =
            StreamCodec.ofMember(BlockStateRequestPayload::write, BlockStateRequestPayload::read);

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeBlockPos(pos);
        // writeEnum sends the ordinal as a var-int, so both sides need SyncTarget constants in the
        // same order. Reordering the enum changes which target a number decodes to.
        buffer.writeEnum(target);
    }

    private static BlockStateRequestPayload read(RegistryFriendlyByteBuf buffer) {
        return new BlockStateRequestPayload(buffer.readBlockPos(), buffer.readEnum(SyncTarget.class));
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
