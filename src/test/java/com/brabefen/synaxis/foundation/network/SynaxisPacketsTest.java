package com.brabefen.synaxis.foundation.network;

import static com.brabefen.synaxis.foundation.blockentity.TestBlockEntity.*;
import static org.junit.jupiter.api.Assertions.*;

import com.brabefen.synaxis.foundation.blockentity.*;
import com.brabefen.synaxis.foundation.state.*;
import com.brabefen.synaxis.foundation.ui.session.UiCommandResult;

import java.lang.reflect.Proxy;
import java.util.*;
import java.util.concurrent.CompletableFuture;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.*;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.*;

class SynaxisPacketsTest {
    final PayloadRegistrar registrar = registered();
    final MinecraftServer server = new MinecraftServer();
    final ServerLevel level = new ServerLevel(server);
    final TestBlockEntity serverSide = placedIn(level);
    final ServerPlayer player = playerAt(level, 0.5);
    final TestBlockEntity clientSide = placedIn(new Level(true));
    final Player clientPlayer = new Player(clientSide.getLevel(), player.getUUID());

    static PayloadRegistrar registered() {
        PacketDistributor.SENT.clear();
        SynaxisPackets.register((IEventBus) Proxy.newProxyInstance(IEventBus.class.getClassLoader(), new Class<?>[] {IEventBus.class}, (proxy, method, args) -> null));
        RegisterPayloadHandlersEvent event = new RegisterPayloadHandlersEvent();
        SynaxisPackets.registerPayloads(event);
        return event.registrar("1");
    }

    @AfterEach
    void uninstall() {
        NetworkBlockEntity.installNetwork(NetworkBlockEntity.Network.LOCAL);
        PacketDistributor.SENT.clear();
    }

    /** Runs each sent payload through its codec and handler, on the server or on the client. */
    @SuppressWarnings("unchecked")
    void deliver() {
        List<PacketDistributor.Sent> sent = new ArrayList<>(PacketDistributor.SENT);
        PacketDistributor.SENT.clear();
        for (PacketDistributor.Sent entry : sent) {
            var registration = (PayloadRegistrar.Registration<CustomPacketPayload>) registrar.registrations().get(entry.payload().type().id());
            var codec = (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) registration.codec();
            RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
            codec.encode(buffer, entry.payload());
            Player receiver = "server".equals(entry.target()) ? player : clientPlayer;
            registration.handler().handle(codec.decode(buffer), new IPayloadContext() {
                public Player player() {
                    return receiver;
                }

                public CompletableFuture<Void> enqueueWork(Runnable task) {
                    task.run();
                    return CompletableFuture.completedFuture(null);
                }
            });
        }
    }

    @Test
    void commandsSnapshotsAndDeltasTravelBetweenServerAndClient() {
        server.getPlayerList().getPlayers().add(player);
        serverSide.openScreen(player);
        List<UiCommandResult> results = new ArrayList<>();
        clientSide.uiSessions().listenPendingCommandResult(SET_EPSILON.id(), results::add);
        NetworkBlockEntity.network().sendCommand(POS, SET_EPSILON.id(), SynaxisCodecs.toBytes(SET_EPSILON.codec(), 2.5));
        NetworkBlockEntity.network().sendCommand(POS, SET_EPSILON.id(), SynaxisCodecs.toBytes(SET_EPSILON.codec(), -1.0));
        deliver();
        deliver();
        assertEquals(List.of(true, false), results.stream().map(UiCommandResult::accepted).toList());

        serverSide.state().set(LOCKED, true);
        level.setGameTime(1);
        serverSide.tick();
        assertEquals(List.of(player, new ChunkPos(POS)), PacketDistributor.SENT.stream().map(PacketDistributor.Sent::target).toList());
        deliver();
        assertEquals(List.of(2.5, "epsilon 2.5", "", true),
                List.of(clientSide.epsilon, clientSide.getState(PREVIEW), clientSide.preview, clientSide.getState(LOCKED)));

        // A player who closed the screen gets no more UI deltas.
        player.closeContainer();
        serverSide.markStateDirty(EPSILON);
        level.setGameTime(2);
        serverSide.tick();
        assertTrue(PacketDistributor.SENT.stream().noneMatch(entry -> entry.target() == player));
    }

    @Test
    void stateAndSessionRequestsAreAnswered() {
        serverSide.preview = "draft";
        List<String> sessions = new ArrayList<>();
        clientSide.uiSessions().listenPending(SESSION, sessions::add);
        SynaxisPackets.requestPendingUiSessionSnapshot(POS, SESSION);
        PacketDistributor.sendToServer(new BlockStateRequestPayload(POS, SyncTarget.UI));
        deliver();
        deliver();
        assertEquals(List.of("draft"), sessions);
        assertEquals("draft", clientSide.getState(PREVIEW));
    }
}
