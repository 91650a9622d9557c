package com.brabefen.synaxis.foundation.network;

import com.brabefen.synaxis.foundation.cimulink.game.endpoint.EndpointId;
import com.brabefen.synaxis.foundation.cimulink.game.runtime.CimulinkWorldRuntimes;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client to server: remove the links on one port; input tells which side the port is on.
 */
public record CimulinkDisconnectPayload(EndpointId id, String port, boolean input) implements CustomPacketPayload {
    public static final Type<CimulinkDisconnectPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("synaxis", "cimulink_disconnect"));
    public static final StreamCodec<RegistryFriendlyByteBuf, CimulinkDisconnectPayload> STREAM_CODEC =
            StreamCodec.ofMember(CimulinkDisconnectPayload::write, CimulinkDisconnectPayload::read);

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeUUID(id.value());
        buffer.writeUtf(port);
        buffer.writeBoolean(input);
    }

    private static CimulinkDisconnectPayload read(RegistryFriendlyByteBuf buffer) {
        return new CimulinkDisconnectPayload(EndpointId.of(buffer.readUUID()), buffer.readUtf(), buffer.readBoolean());
    }

    public static void handle(CimulinkDisconnectPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player)
                CimulinkWorldRuntimes.forLevel(player.serverLevel()).disconnect(payload.id(), payload.port(), payload.input());
        });
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
