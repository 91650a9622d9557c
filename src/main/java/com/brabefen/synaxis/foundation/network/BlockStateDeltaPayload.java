/*
 * Incremental state update for the block at pos. It carries the encoded field deltas that
 * BlockEntitySync.tick sends to UI observers or chunk trackers. On the wire it is the position
 * followed by a length-prefixed list encoded with EncodedFieldDelta's codec.
 */
package com.brabefen.synaxis.foundation.network;

import com.brabefen.synaxis.Synaxis;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record BlockStateDeltaPayload(BlockPos pos, List<EncodedFieldDelta> fields) implements CustomPacketPayload {
    public static final Type<BlockStateDeltaPayload> TYPE = new Type<>(Synaxis.id("block_state_delta"));
    public static final StreamCodec<RegistryFriendlyByteBuf, BlockStateDeltaPayload> STREAM_CODEC =
            StreamCodec.ofMember(BlockStateDeltaPayload::write, BlockStateDeltaPayload::read);

    /**
     * The list codec checks this cap when writing and when reading. A list of 2049 fields
     * therefore throws instead of being sent or accepted.
     */
    private static final int MAX_FIELDS = 2048;
    private static final StreamCodec<RegistryFriendlyByteBuf, List<EncodedFieldDelta>> FIELD_LIST =
            EncodedFieldDelta.STREAM_CODEC.apply(ByteBufCodecs.list(MAX_FIELDS));

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeBlockPos(pos);
        FIELD_LIST.encode(buffer, fields);
    }

    private static BlockStateDeltaPayload read(RegistryFriendlyByteBuf buffer) {
        // Reads the position before the list, in the same order as write.
        return new BlockStateDeltaPayload(buffer.readBlockPos(), FIELD_LIST.decode(buffer));
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
