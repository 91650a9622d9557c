/*
 * Sends one client-to-server sample of control chair input: the chair position, a keys int, a
 * buttons int and one float per ControlChairAxis. The codec writes these fields in a fixed order,
 * with axes by ordinal, and read consumes them in that same order, so both sides must have the
 * same ControlChairAxis.VALUES. handle passes the input to the chair's block entity when the
 * sender rides something standing at the chair block, or when every value in the packet is zero.
 */
package com.brabefen.synaxis.foundation.network;

import com.brabefen.synaxis.content.blocks.controlchair.ControlChairBlockEntity;
import com.brabefen.synaxis.foundation.input.ControlChairAxis;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ControlChairInputPayload(BlockPos chair, int keys, int buttons, float[] axes) implements CustomPacketPayload {
    public static final Type<ControlChairInputPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("synaxis", "control_chair_input"));
    public static final StreamCodec<RegistryFriendlyByteBuf, ControlChairInputPayload> STREAM_CODEC =
            StreamCodec.ofMember(ControlChairInputPayload::write, ControlChairInputPayload::read);

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeBlockPos(chair);
        buffer.writeInt(keys);
        buffer.writeInt(buttons);
        // Each axis is written at its ordinal index, so axes must hold at least VALUES.length
        // entries.
        for (ControlChairAxis axis : ControlChairAxis.VALUES) {
            buffer.writeFloat(axes[axis.ordinal()]);
        }
    }

    private static ControlChairInputPayload read(RegistryFriendlyByteBuf buffer) {
        BlockPos chair = buffer.readBlockPos();
        int keys = buffer.readInt();
        int buttons = buffer.readInt();
        // The array length comes from the local enum, not from the stream, so the sender must have
        // written exactly that many floats.
        float[] axes = new float[ControlChairAxis.VALUES.length];
        for (int i = 0; i < axes.length; i++) {
            axes[i] = buffer.readFloat();
        }
        return new ControlChairInputPayload(chair, keys, buttons, axes);
    }

    public static void handle(ControlChairInputPayload payload, IPayloadContext context) {
        Player player = context.player();
        Entity vehicle = player.getVehicle();
        // A player riding nothing fails this check, as does one whose vehicle stands on a
        // different block.
        boolean seated = vehicle != null && vehicle.blockPosition().equals(payload.chair());
        // An all-zero packet (keys 0, buttons 0, every axis 0) passes even when the sender is not
        // seated, so cleared input can still reach the chair after the player has left the seat.
        boolean release = payload.keys() == 0 && payload.buttons() == 0 && Arrays.equals(payload.axes(), new float[payload.axes().length]);
        // Positions that hold no ControlChairBlockEntity drop the packet, whether or not the
        // sender is seated.
        if ((seated || release) && player.level().getBlockEntity(payload.chair()) instanceof ControlChairBlockEntity chair) {
            chair.acceptInput(payload.keys(), payload.buttons(), payload.axes());
        }
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
