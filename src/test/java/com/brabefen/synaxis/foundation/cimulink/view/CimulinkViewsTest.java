/*
 * Runs the Cimulink payloads end to end in one process. deliver encodes a payload with its
 * registered codec, decodes it and passes it to its handler with a context whose player is a test
 * ServerPlayer. A view request makes the server send a snapshot, and request delivers that reply
 * back so the client store keeps it per scope. The tests check refusal messages to the player,
 * endpoint and port summaries, the nearby scope including an endpoint on a physics sub-level, hit
 * testing of port positions, and the offline view of an endpoint whose network cannot run.
 */
package com.brabefen.synaxis.foundation.cimulink.view;

import static org.junit.jupiter.api.Assertions.*;

import com.brabefen.synaxis.foundation.cimulink.core.component.ExecutionDomain;
import com.brabefen.synaxis.foundation.cimulink.game.endpoint.*;
import com.brabefen.synaxis.foundation.cimulink.game.graph.LinkRecord;
import com.brabefen.synaxis.foundation.cimulink.game.runtime.*;
import com.brabefen.synaxis.foundation.cimulink.view.CimulinkViewSnapshot.*;
import com.brabefen.synaxis.foundation.cimulink.view.client.ClientCimulinkViewStore;
import com.brabefen.synaxis.foundation.network.CimulinkPayloads;

import dev.ryanhcode.sable.sublevel.*;

import java.util.*;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

class CimulinkViewsTest {
    private final ServerLevel level = TestEndpoint.newLevel(new HashMap<>());
    private final ServerPlayer player = new ServerPlayer(level, UUID.randomUUID());
    private final IPayloadContext context = new IPayloadContext() {
        @Override
        public Player player() {
            return player;
        }

        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            // Queued work runs at once, so each handler's effects are in place when deliver
            // returns.
            task.run();
            return CompletableFuture.completedFuture(null);
        }
    };
    private final CimulinkLevelRuntime runtime = CimulinkWorldRuntimes.forLevel(level);
    private final PayloadRegistrar registrar = new PayloadRegistrar("1");

    {
        // Payload registrations are filled in during instance setup, before any test delivers a
        // payload.
        CimulinkPayloads.register(registrar);
    }

    @SuppressWarnings("unchecked")
    private <T extends CustomPacketPayload> void deliver(T payload) {
        // The registration is looked up by the payload's type id. The cast is unchecked because
        // the map holds registrations for every payload type.
        var registration = (PayloadRegistrar.Registration<T>) registrar.registrations().get(payload.type().id());
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        // Encoding and then decoding makes every delivery go through the codec, not just the
        // handler.
        registration.codec().encode(buffer, payload);
        registration.handler().handle(registration.codec().decode(buffer), context);
    }

    private CimulinkViewSnapshot request(ViewScope scope, Optional<EndpointId> focus, BlockPos pos) {
        // Clearing sent packets makes getFirst the server's reply to this request.
        PacketDistributor.SENT.clear();
        deliver(new CimulinkPayloads.ViewRequest(scope, focus, pos));
        deliver(PacketDistributor.SENT.getFirst().payload());
        return ClientCimulinkViewStore.snapshot(scope).orElseThrow();
    }

    @Test
    void theServerAnswersAViewRequestAndTheClientStoreFindsThePortUnderAHit() {
        UUID bodyId = UUID.randomUUID();
        // A 16-block cube of sub-level blocks with its center of mass in the corner block,
        // positioned at (2.5, 64.5, 0.5) in the world so it sits next to the other endpoints.
        ServerSubLevel body = new ServerSubLevel(bodyId, new BlockPos(10000, 0, 10000), new BlockPos(10015, 15, 10015));
        body.centerOfMass.set(10000.5, 0.5, 10000.5);
        body.position.set(2.5, 64.5, 0.5);
        SubLevelContainer.getContainer(level).add(body);
        TestEndpoint source = TestEndpoint.constant(level, new BlockPos(0, 64, 0), 3.0);
        TestEndpoint compare = TestEndpoint.comparator(level, new BlockPos(1, 64, 0), EndpointRuntimeBinding.NONE);
        TestEndpoint onBody = TestEndpoint.constant(level, new BlockPos(10000, 0, 10000), 1.0);
        // The fourth constant, at x = 100, exists to be left out of the nearby view.
        List.of(source, compare, onBody, TestEndpoint.constant(level, new BlockPos(100, 64, 0), 1.0)).forEach(runtime::registerEndpoint);
        deliver(new CimulinkPayloads.Connect(compare.id(), "out", compare.id(), "b"));
        // A refused Connect is reported to the player as a chat message.
        assertEquals("Cannot link BOOLEAN to REAL", player.lastMessage.getString());
        deliver(new CimulinkPayloads.Connect(source.id(), "out", compare.id(), "b"));
        deliver(new CimulinkPayloads.Disconnect(compare.id(), "b", true));
        // Linking "b", clearing it, then linking "a" leaves only source→a, as checked below.
        deliver(new CimulinkPayloads.Connect(source.id(), "out", compare.id(), "a"));
        // The tick computes port values: a = 3, b falls back to 0, and out = true.
        runtime.tick();

        CimulinkViewSnapshot looking = request(ViewScope.LOOKING_AT, Optional.of(compare.id()), compare.pos());
        // Ports are shown as display strings, the endpoint has no body, and the diagnostics text
        // is empty.
        assertEquals(new EndpointSummary(compare.id(), "Comparator", new BlockPos(1, 64, 0), Optional.empty(),
            List.of(new PortSummary("a", "3"), new PortSummary("b", "0")), List.of(new PortSummary("out", "true")), ""),
            looking.focusEndpoint().orElseThrow());
        assertEquals(List.of(LinkRecord.of(source.id(), "out", compare.id(), "a")), looking.links());
        CimulinkViewSnapshot nearby = request(ViewScope.NEARBY, Optional.empty(), new BlockPos(0, 64, 0));
        // The far constant is absent, and the endpoint on the body is listed after the two world
        // endpoints.
        assertEquals(List.of(source.id(), compare.id(), onBody.id()), nearby.endpoints().stream().map(EndpointSummary::endpointId).toList());
        assertEquals(Optional.of(bodyId), nearby.endpoints().get(2).bodyId());

        // The hit (1.8, 65.0, 0.5) lies exactly on the output port, at distance 0. The Port flag
        // is false for outputs and true for inputs such as "b".
        var out = ClientCimulinkViewStore.hoveredPort(compare.pos(), Optional.empty(), new Vec3(1.8, 65.0, 0.5)).orElseThrow();
        assertEquals(new ClientCimulinkViewStore.Port("out", false), out.port());
        assertEquals(0.0, out.distanceSq(), 1e-9);
        assertEquals(new ClientCimulinkViewStore.Port("b", true),
            ClientCimulinkViewStore.hoveredPort(compare.pos(), Optional.empty(), new Vec3(1.1, 65.0, 0.9)).orElseThrow().port());
        // Passing the body id lets the hit, given in the sub-level's own coordinates, find the
        // endpoint on the body. Without the id, the same point finds nothing.
        assertEquals(onBody.id(), ClientCimulinkViewStore.hoveredPort(onBody.pos(), Optional.of(bodyId), new Vec3(10000.5, 1.0, 10000.5))
            .orElseThrow().endpoint().endpointId());
        assertEquals(Optional.empty(), ClientCimulinkViewStore.hoveredPort(onBody.pos(), Optional.empty(), new Vec3(10000.5, 1.0, 10000.5)));
    }

    @Test
    void anEndpointOutsideARunnableNetworkIsShownOfflineWithItsPortDefaults() {
        // Refusing every execution domain makes the network unrunnable. beforeCircuitTick throws,
        // so any tick would fail the test.
        TestEndpoint compare = TestEndpoint.comparator(level, BlockPos.ZERO, new EndpointRuntimeBinding() {
            @Override
            public boolean allowDomain(ExecutionDomain domain) {
                return false;
            }

            @Override
            public void beforeCircuitTick(CimulinkEndpointContext context) {
                throw new AssertionError("an unrunnable network ticked");
            }
        });
        runtime.registerEndpoint(compare);
        runtime.tick();

        EndpointSummary summary = request(ViewScope.LOOKING_AT, Optional.empty(), BlockPos.ZERO).focusEndpoint().orElseThrow();
        // The diagnostics text starts with an "offline" line, followed by an ERROR that names the
        // endpoint.
        assertTrue(summary.diagnostics().startsWith("offline\nERROR: Endpoint " + compare.id()), summary.diagnostics());
        // An unknown focus id at an empty position gives no endpoints at all.
        assertEquals(List.of(), request(ViewScope.LOOKING_AT, Optional.of(EndpointId.random()), new BlockPos(9, 9, 9)).endpoints());
    }
}
