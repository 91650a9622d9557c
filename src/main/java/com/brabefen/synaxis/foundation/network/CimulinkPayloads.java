/*
 * Defines and registers the Cimulink network payloads: Connect, Disconnect and ViewRequest go to
 * the server, View goes to the client. Server handlers run through onServer, which moves the work
 * to the main thread and resolves the sending ServerPlayer and the Cimulink runtime of that
 * player's level. A View payload stores its snapshot in ClientCimulinkViewStore for the renderer
 * and hover lookups. Each payload's StreamCodec must read fields in exactly the order it writes
 * them.
 */
package com.brabefen.synaxis.foundation.network;

import com.brabefen.synaxis.foundation.cimulink.game.endpoint.EndpointId;
import com.brabefen.synaxis.foundation.cimulink.game.runtime.CimulinkLevelRuntime;
import com.brabefen.synaxis.foundation.cimulink.game.runtime.CimulinkWorldRuntimes;
import com.brabefen.synaxis.foundation.cimulink.view.CimulinkViewSnapshot;
import com.brabefen.synaxis.foundation.cimulink.view.CimulinkViews;
import com.brabefen.synaxis.foundation.cimulink.view.ViewScope;
import com.brabefen.synaxis.foundation.cimulink.view.client.ClientCimulinkViewStore;

import java.util.Optional;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class CimulinkPayloads {
    private CimulinkPayloads() {
    }

    public static void register(PayloadRegistrar registrar) {
        // connect returns a reason only when it refuses; the reason is shown on the sender's
        // action bar, and success is silent.
        registrar.playToServer(Connect.TYPE, Connect.STREAM_CODEC, (payload, context) -> onServer(context, (player, runtime) -> runtime
                .connect(payload.fromId(), payload.fromPort(), payload.toId(), payload.toPort())
                .ifPresent(reason -> player.displayClientMessage(Component.literal(reason), true))));
        registrar.playToServer(Disconnect.TYPE, Disconnect.STREAM_CODEC,
                (payload, context) -> onServer(context, (player, runtime) -> runtime.disconnect(payload.id(), payload.port(), payload.input())));
        registrar.playToServer(ViewRequest.TYPE, ViewRequest.STREAM_CODEC, (payload, context) -> onServer(context, (player, runtime) ->
                PacketDistributor.sendToPlayer(player, new View(CimulinkViews.answer(runtime, payload.scope(), payload.focus(), payload.pos())))));
        // The snapshot is stored on the main client thread through enqueueWork rather than on the
        // network thread.
        registrar.playToClient(View.TYPE, View.STREAM_CODEC, (payload, context) -> context.enqueueWork(() -> ClientCimulinkViewStore.accept(payload.snapshot())));
    }

    private static void onServer(IPayloadContext context, BiConsumer<ServerPlayer, CimulinkLevelRuntime> task) {
        context.enqueueWork(() -> {
            // Payloads not sent by a ServerPlayer are ignored.
            if (context.player() instanceof ServerPlayer player)
                task.accept(player, CimulinkWorldRuntimes.forLevel(player.serverLevel()));
        });
    }

    private static <T extends CustomPacketPayload> CustomPacketPayload.Type<T> typeOf(String path) {
        // Every payload id uses the "synaxis" namespace, so paths must be unique among them.
        return new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("synaxis", path));
    }

    private static EndpointId readId(RegistryFriendlyByteBuf buffer) {
        // An EndpointId travels as its raw UUID.
        return EndpointId.of(buffer.readUUID());
    }

    public record Connect(EndpointId fromId, String fromPort, EndpointId toId, String toPort) implements CustomPacketPayload {
        public static final Type<Connect> TYPE = typeOf("cimulink_connect");
        public static final StreamCodec<RegistryFriendlyByteBuf, Connect> STREAM_CODEC = StreamCodec.of(
                (buffer, payload) -> buffer.writeUUID(payload.fromId.value()).writeUtf(payload.fromPort).writeUUID(payload.toId.value()).writeUtf(payload.toPort),
                buffer -> new Connect(readId(buffer), buffer.readUtf(), readId(buffer), buffer.readUtf()));

        @Override
        public Type<Connect> type() {
            return TYPE;
        }
    }

    public record Disconnect(EndpointId id, String port, boolean input) implements CustomPacketPayload {
        public static final Type<Disconnect> TYPE = typeOf("cimulink_disconnect");
        public static final StreamCodec<RegistryFriendlyByteBuf, Disconnect> STREAM_CODEC = StreamCodec.of(
                (buffer, payload) -> buffer.writeUUID(payload.id.value()).writeUtf(payload.port).writeBoolean(payload.input),
                buffer -> new Disconnect(readId(buffer), buffer.readUtf(), buffer.readBoolean()));

        @Override
        public Type<Disconnect> type() {
            return TYPE;
        }
    }

    public record ViewRequest(ViewScope scope, Optional<EndpointId> focus, BlockPos pos) implements CustomPacketPayload {
        public static final Type<ViewRequest> TYPE = typeOf("cimulink_view_request");
        public static final StreamCodec<RegistryFriendlyByteBuf, ViewRequest> STREAM_CODEC = StreamCodec.of(
                (buffer, payload) -> {
                    // Focus is written as a presence flag followed by the UUID only when present,
                    // and the reader checks the flag before reading it.
                    buffer.writeEnum(payload.scope).writeBoolean(payload.focus.isPresent());
                    payload.focus.ifPresent(id -> buffer.writeUUID(id.value()));
                    buffer.writeBlockPos(payload.pos);
                },
                buffer -> new ViewRequest(buffer.readEnum(ViewScope.class),
                        buffer.readBoolean() ? Optional.of(readId(buffer)) : Optional.empty(), buffer.readBlockPos()));

        @Override
        public Type<ViewRequest> type() {
            return TYPE;
        }
    }

    public record View(CimulinkViewSnapshot snapshot) implements CustomPacketPayload {
        public static final Type<View> TYPE = typeOf("cimulink_view");
        public static final StreamCodec<RegistryFriendlyByteBuf, View> STREAM_CODEC = StreamCodec.of(
                (buffer, payload) -> payload.snapshot.write(buffer), buffer -> new View(CimulinkViewSnapshot.read(buffer)));

        @Override
        public Type<View> type() {
            return TYPE;
        }
    }
}
