/*
 * All block-related payloads are registered under one protocol version string. The client helpers
 * send requests. The server handlers run on the main thread through onServer, which finds the
 * NetworkBlockEntity at the packet's position in the sender's level and hands the player and block
 * entity to a task. Replies travel back as client payloads, which onClient applies to the block
 * entity at the same position, matched by position plus command id or session type id.
 */
package com.brabefen.synaxis.foundation.network;

import com.brabefen.synaxis.Synaxis;
import com.brabefen.synaxis.foundation.blockentity.NetworkBlockEntity;
import com.brabefen.synaxis.foundation.cimulink.game.endpoint.EndpointId;
import com.brabefen.synaxis.foundation.cimulink.view.ViewScope;
import com.brabefen.synaxis.foundation.ui.session.UiCommandResult;
import com.brabefen.synaxis.foundation.ui.session.UiSessionType;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Registers the block payloads and their handlers, and installs the network into
 * NetworkBlockEntity: BlockEntitySync for each block entity and commands sent as payloads.
 */
public final class SynaxisPackets {
    /**
     * This is passed to event.registrar as the channel version, so client and server must agree on
     * it for these payloads.
     */
    private static final String VERSION = "1";

    private SynaxisPackets() {
    }

    public static void register(IEventBus modBus) {
        // This only adds the listener; the payloads themselves are registered later, when the mod
        // bus fires RegisterPayloadHandlersEvent.
        modBus.addListener(SynaxisPackets::registerPayloads);
    }

    /**
     * Client side: the block's listeners for type get the server's snapshot when it arrives.
     */
    public static void requestPendingUiSessionSnapshot(BlockPos pos, UiSessionType<?> type) {
        // Only the type's id crosses the wire, and the server replies only if the block entity
        // returns a snapshot for that id.
        PacketDistributor.sendToServer(new UiSessionRequestPayload(pos, type.id()));
    }

    /** Client side: links an output port to an input port; a refusal comes back on the action bar. */
    public static void connectCimulink(EndpointId fromId, String fromPort, EndpointId toId, String toPort) {
        PacketDistributor.sendToServer(new CimulinkPayloads.Connect(fromId, fromPort, toId, toPort));
    }

    /**
     * Sends the endpoint, the port name and the input flag; the server side of this payload is
     * registered by CimulinkPayloads.register.
     */
    public static void disconnectCimulinkPort(EndpointId id, String port, boolean input) {
        PacketDistributor.sendToServer(new CimulinkPayloads.Disconnect(id, port, input));
    }

    /** Client side: the answer fills ClientCimulinkViewStore. */
    public static void requestCimulinkView(ViewScope scope, EndpointId focus, BlockPos pos) {
        PacketDistributor.sendToServer(new CimulinkPayloads.ViewRequest(scope, Optional.of(focus), pos));
    }

    /**
     * Overload without a focus endpoint; it sends Optional.empty() in place of one.
     */
    public static void requestCimulinkView(ViewScope scope, BlockPos pos) {
        PacketDistributor.sendToServer(new CimulinkPayloads.ViewRequest(scope, Optional.empty(), pos));
    }

    static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Every payload registered below, including those in the two helper register calls, shares
        // VERSION.
        PayloadRegistrar registrar = event.registrar(VERSION);
        CimulinkPayloads.register(registrar);
        ControllerPayloads.register(registrar);
        // ControlChairInputPayload::handle does its own seat and block entity checks instead of
        // going through onServer.
        registrar.playToServer(ControlChairInputPayload.TYPE, ControlChairInputPayload.STREAM_CODEC, ControlChairInputPayload::handle);
        // The command runs on the block entity, and the result goes back to the sender whether or
        // not it was accepted. The reply echoes containerId, pos and commandId so the client can
        // route it.
        registrar.playToServer(BlockCommandPayload.TYPE, BlockCommandPayload.STREAM_CODEC, (payload, context) -> onServer(context, payload.pos(), (player, blockEntity) -> {
            UiCommandResult result = blockEntity.runCommand(player, payload.commandId(), payload.data());
            PacketDistributor.sendToPlayer(player, new BlockCommandResultPayload(
                    payload.containerId(), payload.pos(), payload.commandId(), result.accepted(), result.message()));
        }));
        // Nothing is replied from here; blockEntity.sendSnapshot does its own sending to the
        // requesting player.
        registrar.playToServer(BlockStateRequestPayload.TYPE, BlockStateRequestPayload.STREAM_CODEC,
                (payload, context) -> onServer(context, payload.pos(), (player, blockEntity) -> blockEntity.sendSnapshot(player, payload.target())));
        // A snapshot goes back only when uiSessionSnapshot returns a value; an empty Optional
        // means the client gets no reply.
        registrar.playToServer(UiSessionRequestPayload.TYPE, UiSessionRequestPayload.STREAM_CODEC, (payload, context) -> onServer(context, payload.pos(),
                (player, blockEntity) -> blockEntity.uiSessionSnapshot(player, payload.typeId()).ifPresent(data ->
                        PacketDistributor.sendToPlayer(player, new UiSessionSnapshotPayload(payload.pos(), payload.typeId(), data)))));
        // Each client handler looks up the NetworkBlockEntity at the payload position in the
        // client's level and ignores the packet if none is there.
        registrar.playToClient(BlockCommandResultPayload.TYPE, BlockCommandResultPayload.STREAM_CODEC, (payload, context) -> onClient(context, payload.pos(),
                blockEntity -> blockEntity.uiSessions().deliverCommandResult(payload.commandId(), new UiCommandResult(payload.accepted(), payload.message()))));
        // Delta and snapshot payloads both end in the same applySyncedFields call.
        registrar.playToClient(BlockStateDeltaPayload.TYPE, BlockStateDeltaPayload.STREAM_CODEC,
                (payload, context) -> onClient(context, payload.pos(), blockEntity -> blockEntity.applySyncedFields(payload.fields())));
        registrar.playToClient(BlockStateSnapshotPayload.TYPE, BlockStateSnapshotPayload.STREAM_CODEC,
                (payload, context) -> onClient(context, payload.pos(), blockEntity -> blockEntity.applySyncedFields(payload.fields())));
        registrar.playToClient(UiSessionSnapshotPayload.TYPE, UiSessionSnapshotPayload.STREAM_CODEC,
                (payload, context) -> onClient(context, payload.pos(), blockEntity -> blockEntity.uiSessions().deliverPending(payload.typeId(), payload.data())));
    }

    /**
     * Runs the task on the main thread, and only when the sender is a ServerPlayer and a
     * NetworkBlockEntity sits at pos in that player's level; otherwise the packet is dropped.
     */
    private static void onServer(IPayloadContext context, BlockPos pos, java.util.function.BiConsumer<ServerPlayer, NetworkBlockEntity> task) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                at(context, pos).ifPresent(blockEntity -> task.accept(player, blockEntity));
            }
        });
    }

    /**
     * Client-side counterpart of onServer without the player check; the level comes from
     * context.player(), which on the client is the local player.
     */
    private static void onClient(IPayloadContext context, BlockPos pos, java.util.function.Consumer<NetworkBlockEntity> task) {
        context.enqueueWork(() -> at(context, pos).ifPresent(task));
    }

    /**
     * Returns empty when there is no block entity at pos or when the block entity there is not a
     * NetworkBlockEntity.
     */
    private static Optional<NetworkBlockEntity> at(IPayloadContext context, BlockPos pos) {
        return context.player().level().getBlockEntity(pos) instanceof NetworkBlockEntity blockEntity ? Optional.of(blockEntity) : Optional.empty();
    }

    /**
     * Sent by requestPendingUiSessionSnapshot and answered with a UiSessionSnapshotPayload that
     * carries the same pos and typeId.
     */
    record UiSessionRequestPayload(BlockPos pos, ResourceLocation typeId) implements CustomPacketPayload {
        static final Type<UiSessionRequestPayload> TYPE = new Type<>(Synaxis.id("ui_session_request"));
        static final StreamCodec<RegistryFriendlyByteBuf, UiSessionRequestPayload> STREAM_CODEC = StreamCodec.of(
                (buffer, payload) -> buffer.writeBlockPos(payload.pos).writeResourceLocation(payload.typeId),
                buffer -> new UiSessionRequestPayload(buffer.readBlockPos(), buffer.readResourceLocation()));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * data is the session snapshot bytes from uiSessionSnapshot; they are written with a length
     * prefix and passed unchanged to deliverPending.
     */
    record UiSessionSnapshotPayload(BlockPos pos, ResourceLocation typeId, byte[] data) implements CustomPacketPayload {
        static final Type<UiSessionSnapshotPayload> TYPE = new Type<>(Synaxis.id("ui_session_snapshot"));
        static final StreamCodec<RegistryFriendlyByteBuf, UiSessionSnapshotPayload> STREAM_CODEC = StreamCodec.of(
                (buffer, payload) -> buffer.writeBlockPos(payload.pos).writeResourceLocation(payload.typeId).writeByteArray(payload.data),
                buffer -> new UiSessionSnapshotPayload(buffer.readBlockPos(), buffer.readResourceLocation(), buffer.readByteArray()));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
