// Stand-in for NeoForge's PacketDistributor.
package net.neoforged.neoforge.network;

import java.util.*;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.*;
import net.minecraft.world.level.ChunkPos;

/**
 * Records each payload and its target in SENT, where real NeoForge would send it over the network.
 */
public final class PacketDistributor {
    public static final List<Sent> SENT = new ArrayList<>();

    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        record("server", payload, payloads);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        record(player, payload, payloads);
    }

    public static void sendToPlayersTrackingChunk(ServerLevel level, ChunkPos chunk, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        record(chunk, payload, payloads);
    }

    private static void record(Object target, CustomPacketPayload payload, CustomPacketPayload[] payloads) {
        SENT.add(new Sent(target, payload));
        for (CustomPacketPayload extra : payloads) {
            SENT.add(new Sent(target, extra));
        }
    }

    public record Sent(Object target, CustomPacketPayload payload) {
    }
}
