package com.brabefen.synaxis.foundation.network;

import com.brabefen.synaxis.foundation.cimulink.game.endpoint.EndpointId;
import com.brabefen.synaxis.foundation.cimulink.game.runtime.CimulinkWorldRuntimes;
import com.brabefen.synaxis.foundation.cimulink.view.CimulinkViews;
import com.brabefen.synaxis.foundation.cimulink.view.ViewScope;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client to server: asks for a view; the server answers with a CimulinkViewPayload.
 */
public record CimulinkViewRequestPayload(ViewScope scope, Optional<EndpointId> focus, BlockPos pos) implements CustomPacketPayload {
    public static final Type<CimulinkViewRequestPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("synaxis", "cimulink_view_request"));
    public static final StreamCodec<RegistryFriendlyByteBuf, CimulinkViewRequestPayload> STREAM_CODEC =
            StreamCodec.ofMember(CimulinkViewRequestPayload::write, CimulinkViewRequestPayload::read);

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeEnum(scope);
        buffer.writeBoolean(focus.isPresent());
        focus.ifPresent(id -> buffer.writeUUID(id.value()));
        buffer.writeBlockPos(pos);
    }

    private static CimulinkViewRequestPayload read(RegistryFriendlyByteBuf buffer) {
        ViewScope scope = buffer.readEnum(ViewScope.class);
        Optional<EndpointId> focus = buffer.readBoolean() ? Optional.of(EndpointId.of(buffer.readUUID())) : Optional.empty();
        return new CimulinkViewRequestPayload(scope, focus, buffer.readBlockPos());
    }

    public static void handle(CimulinkViewRequestPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player)
                PacketDistributor.sendToPlayer(player, new CimulinkViewPayload(CimulinkViews.answer(
                        CimulinkWorldRuntimes.forLevel(player.serverLevel()), payload.scope(), payload.focus(), payload.pos())));
        });
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
