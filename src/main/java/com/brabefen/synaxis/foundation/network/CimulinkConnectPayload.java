package com.brabefen.synaxis.foundation.network;

import com.brabefen.synaxis.foundation.cimulink.game.endpoint.EndpointId;
import com.brabefen.synaxis.foundation.cimulink.game.runtime.CimulinkWorldRuntimes;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client to server: link an output port to an input port in the player's level.
 */
public record CimulinkConnectPayload(EndpointId fromId, String fromPort, EndpointId toId, String toPort) implements CustomPacketPayload {
    public static final Type<CimulinkConnectPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("synaxis", "cimulink_connect"));
    public static final StreamCodec<RegistryFriendlyByteBuf, CimulinkConnectPayload> STREAM_CODEC =
            StreamCodec.ofMember(CimulinkConnectPayload::write, CimulinkConnectPayload::read);

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeUUID(fromId.value());
        buffer.writeUtf(fromPort);
        buffer.writeUUID(toId.value());
        buffer.writeUtf(toPort);
    }

    private static CimulinkConnectPayload read(RegistryFriendlyByteBuf buffer) {
        return new CimulinkConnectPayload(EndpointId.of(buffer.readUUID()), buffer.readUtf(), EndpointId.of(buffer.readUUID()), buffer.readUtf());
    }

    /**
     * A refused link is told to the player on the action bar.
     */
    public static void handle(CimulinkConnectPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player)
                CimulinkWorldRuntimes.forLevel(player.serverLevel())
                        .connect(payload.fromId(), payload.fromPort(), payload.toId(), payload.toPort())
                        .ifPresent(reason -> player.displayClientMessage(Component.literal(reason), true));
        });
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
