package com.brabefen.synaxis.foundation.network;

import com.brabefen.synaxis.foundation.cimulink.view.CimulinkViewSnapshot;
import com.brabefen.synaxis.foundation.cimulink.view.client.ClientCimulinkViewStore;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server to client: the answer to a view request, kept in the client's view store.
 */
public record CimulinkViewPayload(CimulinkViewSnapshot snapshot) implements CustomPacketPayload {
    public static final Type<CimulinkViewPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("synaxis", "cimulink_view"));
    public static final StreamCodec<RegistryFriendlyByteBuf, CimulinkViewPayload> STREAM_CODEC =
            StreamCodec.ofMember((payload, buffer) -> payload.snapshot().write(buffer), buffer -> new CimulinkViewPayload(CimulinkViewSnapshot.read(buffer)));

    public static void handle(CimulinkViewPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> ClientCimulinkViewStore.accept(payload.snapshot()));
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
