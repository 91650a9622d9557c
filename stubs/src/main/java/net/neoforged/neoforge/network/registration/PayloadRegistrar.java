// Stand-in for NeoForge's PayloadRegistrar.
package net.neoforged.neoforge.network.registration;

import java.util.*;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    private final Map<ResourceLocation, Registration<?>> registrations = new LinkedHashMap<>();

    /**
     * The version is ignored here, unlike NeoForge, which ties it to the registered payloads.
     */
    public PayloadRegistrar(String version) {
    }

    public Map<ResourceLocation, Registration<?>> registrations() {
        return registrations;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(
            CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        if (registrations.putIfAbsent(type.id(), new Registration<>(codec, handler)) != null) {
            throw new IllegalArgumentException("Duplicate payload " + type.id());
        }
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(
            CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        // Client-bound payloads are stored the same way as server-bound ones here, unlike
        // NeoForge.
        return playToServer(type, codec, handler);
    }

    public record Registration<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
    }
}
