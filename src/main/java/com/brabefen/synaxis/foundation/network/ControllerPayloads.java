/*
 * Registers and handles two client-to-server payloads: controller wires and controller axes. A
 * Wire packet carries a ControllerWire (controller position, channel, target position, face). On
 * the main thread, its handler checks that the sender is within 8 blocks of the target's centre,
 * that the controller position holds a ControllerWireSource, and that the channel lies in that
 * source's range, and then toggles the wire in the level's ControllerWireNetworkManager. An Axes
 * packet carries TweakControllerServerRecorder.AXIS_COUNT values and is handed to that recorder
 * for the sending player.
 */
package com.brabefen.synaxis.foundation.network;

import com.brabefen.synaxis.Synaxis;
import com.brabefen.synaxis.foundation.controllerwire.ControllerWire;
import com.brabefen.synaxis.foundation.controllerwire.ControllerWireNetworkManager;
import com.brabefen.synaxis.foundation.controllerwire.ControllerWireSource;
import com.brabefen.synaxis.foundation.input.tweak.TweakControllerServerRecorder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ControllerPayloads {
    /**
     * The limit is stored squared (64) so that it can be compared directly with distanceToSqr,
     * without a square root.
     */
    private static final double MAX_REACH_SQR = 8.0 * 8.0;

    private ControllerPayloads() {
    }

    public static void register(PayloadRegistrar registrar) {
        registrar.playToServer(Wire.TYPE, Wire.STREAM_CODEC, ControllerPayloads::handle);
        // enqueueWork moves the recorder call onto the main thread, and the instanceof check drops
        // the packet when the context player is not a ServerPlayer.
        registrar.playToServer(Axes.TYPE, Axes.STREAM_CODEC, (payload, context) -> context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                TweakControllerServerRecorder.receiveAxis(player, payload.axes());
            }
        }));
    }

    public static void handle(Wire payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ControllerWire wire = payload.wire();
            BlockPos target = wire.target();
            // Distance is measured to the target block's centre: a target at (10, 64, 10) is
            // checked from (10.5, 64.5, 10.5). The controller position is not distance-checked
            // here.
            if (context.player() instanceof ServerPlayer player
                    && player.distanceToSqr(target.getX() + 0.5, target.getY() + 0.5, target.getZ() + 0.5) <= MAX_REACH_SQR
                    && player.serverLevel().getBlockEntity(wire.controller()) instanceof ControllerWireSource source
                    && wire.channel() >= 0 && wire.channel() < source.channelCount()) {
                // This line runs only when all four checks pass; if any check fails, the packet is
                // dropped without a reply.
                ControllerWireNetworkManager.get(player.serverLevel()).toggle(wire);
            }
        });
    }

    private static <T extends CustomPacketPayload> CustomPacketPayload.Type<T> typeOf(String path) {
        return new CustomPacketPayload.Type<>(Synaxis.id(path));
    }

    public record Wire(ControllerWire wire) implements CustomPacketPayload {
        public static final Type<Wire> TYPE = typeOf("controller_wire");
        /**
         * Fields go on the wire in this order: controller, channel as a VarInt, target, then face
         * as an enum ordinal. The reader must keep the same order.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Wire> STREAM_CODEC = StreamCodec.of(
                (buffer, payload) -> buffer.writeBlockPos(payload.wire.controller()).writeVarInt(payload.wire.channel())
                        .writeBlockPos(payload.wire.target()).writeEnum(payload.wire.face()),
                buffer -> new Wire(new ControllerWire(buffer.readBlockPos(), buffer.readVarInt(), buffer.readBlockPos(), buffer.readEnum(Direction.class))));

        @Override
        public Type<Wire> type() {
            return TYPE;
        }
    }

    public record Axes(float[] axes) implements CustomPacketPayload {
        public static final Type<Axes> TYPE = typeOf("tweak_controller_axes");
        /**
         * Each axis travels as a double and is narrowed back to float on read. Exactly AXIS_COUNT
         * values are written and read, so the sent array must hold at least that many.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Axes> STREAM_CODEC = StreamCodec.of(
                (buffer, payload) -> {
                    for (int i = 0; i < TweakControllerServerRecorder.AXIS_COUNT; i++) {
                        buffer.writeDouble(payload.axes[i]);
                    }
                },
                buffer -> {
                    float[] axes = new float[TweakControllerServerRecorder.AXIS_COUNT];
                    for (int i = 0; i < axes.length; i++) {
                        axes[i] = (float) buffer.readDouble();
                    }
                    return new Axes(axes);
                });

        @Override
        public Type<Axes> type() {
            return TYPE;
        }
    }
}
