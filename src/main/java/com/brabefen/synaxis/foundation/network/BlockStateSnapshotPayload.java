/*
 * Full state for one sync target at a block. BlockEntitySync.sendSnapshot builds it from every
 * schema field that syncs to that target. The wire order is position, target ordinal, then the
 * field list. The list uses a 2048-entry limit like BlockStateDeltaPayload, so a snapshot with
 * more matching fields fails to encode.
 */
package com.brabefen.synaxis.foundation.network;

import com.brabefen.synaxis.Synaxis;
import com.brabefen.synaxis.foundation.state.SyncTarget;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record BlockStateSnapshotPayload(BlockPos pos, SyncTarget target, List<EncodedFieldDelta> fields)
        implements CustomPacketPayload {
    public static final Type<BlockStateSnapshotPayload> TYPE = new Type<>(Synaxis.id("block_state_snapshot"));
    public static final StreamCodec<RegistryFriendlyByteBuf, BlockStateSnapshotPayload> STREAM_CODEC =
            StreamCodec.ofMember(BlockStateSnapshotPayload::write, BlockStateSnapshotPayload::read);

    /**
     * This cap is separate from the delta payload's. Changing one does not change the other,
     * though both carry lists built from the same fields.
     */
    private static final int MAX_FIELDS = 2048;
    private static final StreamCodec<RegistryFriendlyByteBuf, List<EncodedFieldDelta>> FIELD_LIST =
            EncodedFieldDelta.STREAM_CODEC.apply(ByteBufCodecs.list(MAX_FIELDS));

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeBlockPos(pos);
        buffer.writeEnum(target);
        FIELD_LIST.encode(buffer, fields);
    }

    private static BlockStateSnapshotPayload read(RegistryFriendlyByteBuf buffer) {
        // Reads position, target and list in the same order as write. A SyncTarget ordinal that is
        // out of range fails the read.
        return new BlockStateSnapshotPayload(buffer.readBlockPos(), buffer.readEnum(SyncTarget.class), FIELD_LIST.decode(buffer));
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
