/*
 * Runs SynaxisPackets end to end between an in-memory server and client. Registration fills a
 * PayloadRegistrar, and every payload sent through PacketDistributor collects in its SENT list.
 * deliver() encodes each payload with its registered stream codec, decodes it and runs the
 * registered handler; the context's player is the server player or the client player, chosen by
 * the target. Block entities are placed at the same positions in both levels, so a handler on
 * either side finds its counterpart. The tests cover command results, snapshots and dirty-field
 * deltas driven by block-entity ticks, state and session requests, and the limits of the command
 * payload codecs.
 */
package com.brabefen.synaxis.foundation.network;

import static com.brabefen.synaxis.content.blocks.cimulink.kinds.builtin.ScalarKinds.*;
import static org.junit.jupiter.api.Assertions.*;

import com.brabefen.synaxis.*;
import com.brabefen.synaxis.content.blocks.cimulink.CimulinkEndpointBlockEntity;
import com.brabefen.synaxis.content.blocks.circuit.CircuitBlockEntity;
import com.brabefen.synaxis.content.blocks.controlchair.ControlChairBlockEntity;
import com.brabefen.synaxis.foundation.cimulink.game.circuit.CircuitDraftTemplates;
import com.brabefen.synaxis.foundation.state.*;
import com.brabefen.synaxis.foundation.ui.session.UiCommandResult;
import com.brabefen.synaxis.registry.SynaxisBlocks;
import com.tterrag.registrate.util.entry.BlockEntry;

import java.lang.reflect.Proxy;
import java.util.*;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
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
    static {
        // Runs before PREVIEW is created, because static initialisers run in textual order.
        SynaxisTestMod.load();
    }

    /**
     * A string state key with an empty default; its value is compared on server and client to show
     * a state snapshot arrived.
     */
    static final StateKey<String> PREVIEW = StateKey.string(Synaxis.id("cimulink/preview"), "");
    /**
     * JUnit makes a new instance for each test method by default, so each test gets its own
     * registrar, server, levels and players.
     */
    final PayloadRegistrar registrar = registered();
    final MinecraftServer server = new MinecraftServer();
    final ServerLevel level = new ServerLevel(server);
    final ServerPlayer player = new ServerPlayer(level, UUID.randomUUID());
    final Level clientLevel = new Level(true);
    final Player clientPlayer = new Player(clientLevel, player.getUUID());

    /**
     * Clears earlier sends and registers with an event bus proxy whose every method returns null.
     * It then lets the payload registration fill the version "1" registrar, in which deliver()
     * looks up codecs and handlers.
     */
    static PayloadRegistrar registered() {
        PacketDistributor.SENT.clear();
        SynaxisPackets.register((IEventBus) Proxy.newProxyInstance(IEventBus.class.getClassLoader(), new Class<?>[] {IEventBus.class}, (proxy, method, args) -> null));
        RegisterPayloadHandlersEvent event = new RegisterPayloadHandlersEvent();
        SynaxisPackets.registerPayloads(event);
        return event.registrar("1");
    }

    @AfterEach
    void uninstall() {
        // SENT is a shared static list, so sends left over from one test would otherwise be
        // delivered in the next.
        PacketDistributor.SENT.clear();
    }

    /**
     * Places the block at (x, 0, 0); using the same x in both levels pairs a server block entity
     * with its client copy.
     */
    static <T> T place(Level level, BlockEntry<?> block, int x) {
        return SynaxisTestMod.place(level, block, new BlockPos(x, 0, 0));
    }

    /** Runs each sent payload through its codec and handler, on the server or on the client. */
    @SuppressWarnings("unchecked")
    void deliver() {
        // Copies and clears SENT before handling, so payloads that handlers send during this pass,
        // such as replies, wait for the next deliver() call.
        List<PacketDistributor.Sent> sent = new ArrayList<>(PacketDistributor.SENT);
        PacketDistributor.SENT.clear();
        for (PacketDistributor.Sent entry : sent) {
            // The registration is found by the payload type's id; encoding and then decoding
            // through its codec shows the codec round-trips the payload.
            var registration = (PayloadRegistrar.Registration<CustomPacketPayload>) registrar.registrations().get(entry.payload().type().id());
            var codec = (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) registration.codec();
            RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
            codec.encode(buffer, entry.payload());
            // A target equal to the string "server" goes to the server player; any other target,
            // such as a player or a chunk position, is handled as the client player.
            Player receiver = "server".equals(entry.target()) ? player : clientPlayer;
            registration.handler().handle(codec.decode(buffer), new IPayloadContext() {
                public Player player() {
                    return receiver;
                }

                // Runs the work at once so its effect is visible when deliver() returns; the
                // future returned is null.
                public CompletableFuture<Void> enqueueWork(Runnable task) {
                    task.run();
                    return null;
                }
            });
        }
    }

    @Test
    void commandsSnapshotsAndDeltasTravelBetweenServerAndClient() {
        CimulinkEndpointBlockEntity comparator = place(level, SynaxisBlocks.CIMULINK_REAL_COMPARATOR, 0);
        ControlChairBlockEntity chair = place(level, SynaxisBlocks.CONTROL_CHAIR, 1);
        CimulinkEndpointBlockEntity clientComparator = place(clientLevel, SynaxisBlocks.CIMULINK_REAL_COMPARATOR, 0);
        ControlChairBlockEntity clientChair = place(clientLevel, SynaxisBlocks.CONTROL_CHAIR, 1);
        server.getPlayerList().getPlayers().add(player);
        comparator.openScreen(player);
        List<UiCommandResult> results = new ArrayList<>();
        // Collects the results the client receives for pending comparison-epsilon commands, in
        // arrival order.
        clientComparator.uiSessions().listenPendingCommandResult(SET_COMPARISON_EPSILON.id(), results::add);
        // Two commands are sent: 2.5 is expected to be accepted and -1 rejected, giving [true,
        // false] below.
        for (double epsilon : new double[] {2.5, -1}) {
            PacketDistributor.sendToServer(new BlockCommandPayload(BlockCommandPayload.NO_CONTAINER, BlockPos.ZERO, SET_COMPARISON_EPSILON.id(), SynaxisCodecs.toBytes(SET_COMPARISON_EPSILON.codec(), epsilon)));
        }
        // The first pass runs the commands on the server; the second brings their result payloads
        // to the client.
        deliver();
        deliver();
        assertEquals(List.of(true, false), results.stream().map(UiCommandResult::accepted).toList());

        // A chair state change, then ticks at game time 0 and 1, must produce sends.
        chair.state().set(ControlChairBlockEntity.RELATIVE_FIRST_PERSON, false);
        level.tickBlockEntities();
        level.setGameTime(1);
        level.tickBlockEntities();
        // The sends go to exactly two targets: the player and the chunk holding the origin, where
        // both blocks sit.
        assertEquals(Set.of(player, new ChunkPos(BlockPos.ZERO)), Set.copyOf(PacketDistributor.SENT.stream().map(PacketDistributor.Sent::target).toList()));
        deliver();
        // After delivery the client copies match the server: epsilon 2.5 from the accepted
        // command, the same preview string, and false from the chair's transformRotation(false).
        assertEquals(List.of(2.5, comparator.getState(PREVIEW), false), List.of(clientComparator.configValue(COMPARISON_EPSILON),
                clientComparator.getState(PREVIEW), clientChair.transformRotation(false)));

        // Dirty fields go out once per game tick, and no more to a player who closed the screen.
        comparator.markStateDirty(COMPARISON_EPSILON);
        // Game time is still 1, the tick that already sent, so this tick adds nothing.
        level.tickBlockEntities();
        // Closing the screen before time 2 leaves no viewer, so the next tick sends nothing
        // either.
        player.closeContainer();
        level.setGameTime(2);
        level.tickBlockEntities();
        assertEquals(List.of(), PacketDistributor.SENT);
    }

    @Test
    void stateAndSessionRequestsAreAnswered() {
        CircuitBlockEntity circuit = place(level, SynaxisBlocks.CIRCUIT, 0);
        CircuitBlockEntity clientCircuit = place(clientLevel, SynaxisBlocks.CIRCUIT, 0);
        CimulinkEndpointBlockEntity comparator = place(level, SynaxisBlocks.CIMULINK_REAL_COMPARATOR, 1);
        CimulinkEndpointBlockEntity clientComparator = place(clientLevel, SynaxisBlocks.CIMULINK_REAL_COMPARATOR, 1);
        // Server-side values the client can learn only through the requests: epsilon 0.5 and a
        // draft blueprint.
        comparator.state().set(COMPARISON_EPSILON, 0.5);
        circuit.setDraftBlueprint(CircuitDraftTemplates.realConstant("c", 1.0));
        List<CompoundTag> sessions = new ArrayList<>();
        clientCircuit.uiSessions().listenPending(CircuitBlockEntity.CIRCUIT_EDITOR_SESSION, sessions::add);
        // Two requests go to the server: an editor-session snapshot for the circuit at the origin
        // and a UI state snapshot for the comparator at x 1.
        SynaxisPackets.requestPendingUiSessionSnapshot(BlockPos.ZERO, CircuitBlockEntity.CIRCUIT_EDITOR_SESSION);
        PacketDistributor.sendToServer(new BlockStateRequestPayload(comparator.getBlockPos(), SyncTarget.UI));
        // The first pass answers the requests on the server; the second brings the answers to the
        // client.
        deliver();
        deliver();
        clientCircuit.uiSessions().deliverPending(CircuitBlockEntity.CIRCUIT_EDITOR_SESSION.id(), new byte[] {6});
        // The draft inside the session tag received on the client must equal the server circuit's
        // blueprint tag.
        assertEquals(List.of(circuit.draftBlueprint().toTag()), sessions.stream().map(tag -> tag.getCompound("draft")).toList());
        assertEquals(0.5, clientComparator.configValue(COMPARISON_EPSILON));
    }

    @Test
    void commandPayloadsRoundTrip() {
        var buf = new RegistryFriendlyByteBuf();
        var id = Synaxis.id("x");
        var pos = new BlockPos(-3, 64, 900);
        BlockCommandPayload.STREAM_CODEC.encode(buf, new BlockCommandPayload(BlockCommandPayload.NO_CONTAINER, pos, id, new byte[] {1}));
        assertEquals(0x0F, buf.toByteArray()[4]);
        var read = BlockCommandPayload.STREAM_CODEC.decode(buf);
        // NO_CONTAINER reads back as container id -1; position, id and the one data byte survive
        // unchanged.
        assertEquals(List.of(-1, pos, id, (byte) 1), List.of(read.containerId(), read.pos(), read.commandId(), read.data()[0]));
        // A null message is written so that it decodes as an empty string, as the first decode
        // below shows.
        BlockCommandResultPayload.STREAM_CODEC.encode(buf, new BlockCommandResultPayload(7, pos, id, true, null));
        BlockCommandResultPayload.STREAM_CODEC.encode(buf, new BlockCommandResultPayload(0, pos, id, false, "a".repeat(1024)));
        // Both results were written into one buffer and are read back in the order they were
        // written.
        assertEquals(new BlockCommandResultPayload(7, pos, id, true, ""), BlockCommandResultPayload.STREAM_CODEC.decode(buf));
        // 1024 characters is accepted and read back whole; one more character, 1025, makes encode
        // throw IllegalArgumentException.
        assertEquals(1024, BlockCommandResultPayload.STREAM_CODEC.decode(buf).message().length());
        assertThrows(IllegalArgumentException.class,
                () -> BlockCommandResultPayload.STREAM_CODEC.encode(buf, new BlockCommandResultPayload(0, pos, id, false, "a".repeat(1025))));
    }
}
