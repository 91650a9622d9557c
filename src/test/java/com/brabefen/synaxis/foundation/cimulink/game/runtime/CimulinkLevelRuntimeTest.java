/*
 * Drives the per-level Cimulink runtime with test endpoints on a stub level whose saved data goes
 * into the disk map. Checks hook order around a level tick, validation and replacement of links on
 * connect, and clearing a port on disconnect. It also checks that a network is rebuilt only when
 * one of its endpoints changes, and that links are saved through the level's data storage and
 * restored once their endpoints register again.
 */
package com.brabefen.synaxis.foundation.cimulink.game.runtime;

import static org.junit.jupiter.api.Assertions.*;

import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalValue;
import com.brabefen.synaxis.foundation.cimulink.game.endpoint.*;
import com.brabefen.synaxis.foundation.cimulink.game.graph.LinkRecord;

import java.util.*;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.junit.jupiter.api.Test;

class CimulinkLevelRuntimeTest {
    /**
     * Saved data is kept here so a second level built on the same map can reload it.
     */
    private final Map<String, CompoundTag> disk = new HashMap<>();
    private final ServerLevel level = TestEndpoint.newLevel(disk);
    private final CimulinkLevelRuntime runtime = CimulinkWorldRuntimes.forLevel(level);
    private final TestEndpoint source = TestEndpoint.constant(level, BlockPos.ZERO, 3.0);
    private final List<String> log = new ArrayList<>();
    /**
     * Logs input "a" before the circuit step, and output "out" with the endpoint's recorded
     * position after it.
     */
    private final EndpointRuntimeBinding logging = new EndpointRuntimeBinding() {
        @Override
        public void beforeCircuitTick(CimulinkEndpointContext context) {
            log.add("before a=" + context.access().input("a"));
        }

        @Override
        public void afterCircuitTick(CimulinkEndpointContext context) {
            log.add("after out=" + context.access().output("out") + " at " + context.services().record(context.id()).orElseThrow().address().pos());
        }
    };

    @Test
    void eachServerTickRunsBeforeHooksTheCircuitStepThenAfterHooks() {
        // Registered twice, yet the log must hold exactly one before entry and one after entry, so
        // a second registration does not double the ticking.
        CimulinkWorldRuntimes.register();
        CimulinkWorldRuntimes.register();
        TestEndpoint compare = TestEndpoint.comparator(level, new BlockPos(1, 0, 0), logging);
        runtime.registerEndpoint(source);
        runtime.registerEndpoint(compare);
        // An empty Optional means the link was accepted; a present value is the refusal message.
        assertEquals(Optional.empty(), runtime.connect(source.id(), "out", compare.id(), "a"));

        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(level));

        // Before the first step, "a" still reads 0 even though the source outputs 3. After the
        // step, out = 3 > 0 is true, because "b" defaults to 0.
        assertEquals(List.of("before a=" + SignalValue.Real.ZERO, "after out=" + SignalValue.Bool.TRUE + " at " + compare.pos()), log);
    }

    @Test
    void connectRefusesBadLinksAnInputTakesOneLinkAndDisconnectClearsAPort() {
        TestEndpoint second = TestEndpoint.constant(level, new BlockPos(1, 0, 0), 2.0);
        TestEndpoint compare = TestEndpoint.comparator(level, new BlockPos(2, 0, 0), EndpointRuntimeBinding.NONE);
        List.of(source, second, compare).forEach(runtime::registerEndpoint);

        // These links are refused: the first comes from an unknown endpoint, the second goes from
        // an input to an input, and the third goes to a port "c" that does not exist.
        assertTrue(runtime.connect(EndpointId.random(), "out", compare.id(), "a").isPresent());
        assertTrue(runtime.connect(compare.id(), "a", compare.id(), "b").isPresent());
        assertTrue(runtime.connect(source.id(), "out", compare.id(), "c").isPresent());
        assertEquals(Optional.of("Cannot link BOOLEAN to REAL"), runtime.connect(compare.id(), "out", compare.id(), "a"));
        runtime.connect(source.id(), "out", compare.id(), "a");
        runtime.connect(source.id(), "out", compare.id(), "b");
        // An input accepts only one link: feeding "a" from the second constant replaces source→a
        // and leaves source→b alone.
        runtime.connect(second.id(), "out", compare.id(), "a");
        assertEquals(List.of(LinkRecord.of(source.id(), "out", compare.id(), "b"), LinkRecord.of(second.id(), "out", compare.id(), "a")),
            runtime.runtime().links());

        // With true on an input port and false on an output port, each call removes the links at
        // that port. A second call on a port that is already empty returns false.
        assertTrue(runtime.disconnect(compare.id(), "a", true));
        assertFalse(runtime.disconnect(compare.id(), "a", true));
        assertTrue(runtime.disconnect(source.id(), "out", false));
        assertEquals(List.of(), runtime.runtime().links());
    }

    @Test
    void networksFollowRegistrationOnlyChangedOnesAreRebuiltAndLinksSurviveAReload() {
        TestEndpoint compare = TestEndpoint.comparator(level, new BlockPos(1, 0, 0), EndpointRuntimeBinding.NONE);
        runtime.registerEndpoint(source);
        runtime.registerEndpoint(compare);
        runtime.connect(source.id(), "out", compare.id(), "b");
        // Networks are built only when the pending ones are flushed.
        runtime.flushPendingNetworks();
        CimulinkNetworkRuntime network = runtime.runtime().networkContaining(source.id()).orElseThrow();
        runtime.registerEndpoint(TestEndpoint.constant(level, new BlockPos(5, 0, 0), 0.0));
        runtime.flushPendingNetworks();
        // A new, unlinked endpoint somewhere else leaves the existing network instance untouched.
        assertSame(network, runtime.runtime().networkContaining(compare.id()).orElseThrow());
        runtime.refreshEndpoint(compare);
        runtime.flushPendingNetworks();
        // Refreshing an endpoint rebuilds its network as a new instance.
        assertNotSame(network, runtime.runtime().networkContaining(compare.id()).orElseThrow());
        runtime.unregisterEndpoint(source.id());
        runtime.flushPendingNetworks();
        assertEquals(Optional.empty(), runtime.runtime().networkContaining(source.id()));
        assertEquals(Optional.empty(), runtime.runtime().endpoints().get(source.id()));
        // After unregistering, only the comparator remains in its network.
        assertEquals(1, runtime.runtime().networkContaining(compare.id()).orElseThrow().endpointIds().size());

        level.getDataStorage().save();
        // A fresh runtime on a new level reads the same disk map.
        CimulinkLevelRuntime reloaded = new CimulinkLevelRuntime(TestEndpoint.newLevel(disk));
        reloaded.registerEndpoint(compare);
        reloaded.registerEndpoint(source);
        reloaded.flushPendingNetworks();
        // The link made before "source" was unregistered comes back once both endpoints register
        // again, in either order.
        assertEquals(List.of(LinkRecord.of(source.id(), "out", compare.id(), "b")), reloaded.runtime().links());
        assertSame(reloaded.runtime().networkContaining(source.id()).orElseThrow(), reloaded.runtime().networkContaining(compare.id()).orElseThrow());
    }
}
