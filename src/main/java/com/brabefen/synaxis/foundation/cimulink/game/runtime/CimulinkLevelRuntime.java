/*
 * Keeps the endpoints of one server level and its persisted links, and groups the endpoints into
 * networks that tick together. Registering, unregistering, connecting and disconnecting only
 * record the change and set `pending`. `flushPendingNetworks`, which runs first in every `tick`,
 * merges endpoints joined by live links into groups. It reuses a group's previous network runtime
 * when nothing about it changed, and builds a new one otherwise. `services` gives components a
 * read path back into the graph and level physics.
 */
package com.brabefen.synaxis.foundation.cimulink.game.runtime;

import com.brabefen.synaxis.foundation.cimulink.core.component.EvalContext;
import com.brabefen.synaxis.foundation.cimulink.core.component.ExecutionDomain;
import com.brabefen.synaxis.foundation.cimulink.core.signal.PortDef;
import com.brabefen.synaxis.foundation.cimulink.game.endpoint.CimulinkEndpoint;
import com.brabefen.synaxis.foundation.cimulink.game.endpoint.EndpointId;
import com.brabefen.synaxis.foundation.cimulink.game.graph.LinkRecord;
import com.brabefen.synaxis.foundation.physics.PhysicsSnapshot;
import com.brabefen.synaxis.foundation.physics.SynaxisPhysics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;

public final class CimulinkLevelRuntime {
    private final ServerLevel level;
    private final CimulinkLinkData linkData;
    /**
     * Insertion order here fixes the order of the groups, and so the order in which networks tick.
     */
    private final Map<EndpointId, CimulinkEndpoint> endpoints = new LinkedHashMap<>();
    /**
     * Holds the ids registered or refreshed since the last flush. Any group containing one of them
     * gets a new network, even if its members and links are identical.
     */
    private final Set<EndpointId> changed = new HashSet<>();
    private final Graph graph = new Graph();
    private final CimulinkGameServices services = new CimulinkGameServices() {
        @Override
        public Optional<EndpointRecord> record(EndpointId endpointId) {
            // This is empty when the id is not currently registered.
            return graph.endpoints().get(endpointId).map(endpoint -> new EndpointRecord(endpointId, endpoint.address()));
        }

        @Override
        public PhysicsSnapshot selfPhysics(EndpointId endpointId) {
            // An unknown endpoint yields `PhysicsSnapshot.EMPTY` rather than an empty Optional.
            return record(endpointId).map(record -> SynaxisPhysics.snapshot(level, record.address().body()))
                .orElse(PhysicsSnapshot.EMPTY);
        }
    };
    /**
     * Both fields are replaced as a whole on each flush, never edited in place.
     */
    private Map<EndpointId, CimulinkNetworkRuntime> networkByEndpoint = Map.of();
    private List<CimulinkNetworkRuntime> networks = List.of();
    private boolean pending;

    public CimulinkLevelRuntime(ServerLevel level) {
        this.level = level;
        // Loads the level's saved links or creates an empty set. Links are kept even while an
        // endpoint they name is unloaded.
        this.linkData = level.getDataStorage().computeIfAbsent(CimulinkLinkData.FACTORY, CimulinkLinkData.NAME);
    }

    public ServerLevel level() {
        return level;
    }

    public Graph runtime() {
        return graph;
    }

    public void registerEndpoint(CimulinkEndpoint endpoint) {
        endpoints.put(endpoint.id(), endpoint);
        // Refreshing goes through this path as well, so a re-registered endpoint always forces its
        // network to be rebuilt.
        changed.add(endpoint.id());
        pending = true;
    }

    public void refreshEndpoint(CimulinkEndpoint endpoint) {
        registerEndpoint(endpoint);
    }

    public void unregisterEndpoint(EndpointId id) {
        // The id is not added to `changed`. Its links stay stored but stop being live, and its old
        // group then has different members, so it still gets a new network.
        if (endpoints.remove(id) != null)
            pending = true;
    }

    public Optional<String> connect(EndpointId fromId, String fromPort, EndpointId toId, String toPort) {
        CimulinkEndpoint from = endpoints.get(fromId);
        CimulinkEndpoint to = endpoints.get(toId);
        if (from == null || to == null)
            return Optional.of("Endpoint not found");
        // Checks run in order: both endpoints exist, the output exists, the input exists, and the
        // types match. The first failure is returned as the message.
        var fromType = from.definition().schema().findOutput(fromPort).map(PortDef::type);
        var toType = to.definition().schema().findInput(toPort).map(PortDef::type);
        if (fromType.isEmpty())
            return Optional.of(from.displayName() + " has no output " + fromPort);
        if (toType.isEmpty())
            return Optional.of(to.displayName() + " has no input " + toPort);
        if (!fromType.equals(toType))
            return Optional.of("Cannot link " + fromType.get() + " to " + toType.get());
        LinkRecord link = LinkRecord.of(fromId, fromPort, toId, toPort);
        // Each input accepts only one link, so any link already feeding this input is removed
        // before the new one is added, including an identical one.
        linkData.removeIf(existing -> existing.to().equals(link.to()));
        linkData.add(link);
        pending = true;
        return Optional.empty();
    }

    public boolean disconnect(EndpointId id, String port, boolean input) {
        LinkRecord.End end = new LinkRecord.End(id, port);
        // `input` selects which end to match. True removes the link into that port; false removes
        // every link leaving it.
        boolean removed = linkData.removeIf(link -> (input ? link.to() : link.from()).equals(end));
        // Only an actual removal schedules a rebuild.
        pending |= removed;
        return removed;
    }

    public void flushPendingNetworks() {
        if (!pending)
            return;
        pending = false;
        // A stored link is used only while both of its endpoints are registered.
        List<LinkRecord> live = linkData.links().stream()
            .filter(link -> endpoints.containsKey(link.from().endpointId()) && endpoints.containsKey(link.to().endpointId()))
            .toList();
        Map<EndpointId, Set<EndpointId>> groupOf = new HashMap<>();
        // Every endpoint starts in a set of its own. Merging then repoints each member of the
        // absorbed set to the surviving set. Example: with links A→B and B→C, A and B first share
        // {A,B}, then C joins, and all three map to the same set object.
        endpoints.keySet().forEach(id -> groupOf.put(id, new HashSet<>(Set.of(id))));
        for (LinkRecord link : live) {
            Set<EndpointId> group = groupOf.get(link.from().endpointId());
            Set<EndpointId> other = groupOf.get(link.to().endpointId());
            // This compares identity on purpose, because members of one group hold the very same
            // Set instance.
            if (group != other) {
                group.addAll(other);
                other.forEach(id -> groupOf.put(id, group));
            }
        }
        Map<Set<EndpointId>, List<CimulinkEndpoint>> groups = new LinkedHashMap<>();
        endpoints.forEach((id, endpoint) -> groups.computeIfAbsent(groupOf.get(id), ids -> new ArrayList<>()).add(endpoint));
        Map<EndpointId, CimulinkNetworkRuntime> nextByEndpoint = new HashMap<>();
        List<CimulinkNetworkRuntime> nextNetworks = new ArrayList<>();
        groups.forEach((ids, members) -> {
            // The `from` end alone is enough to place a link, because both of its ends are already
            // in the same group.
            List<LinkRecord> links = live.stream().filter(link -> ids.contains(link.from().endpointId())).toList();
            // The group's previous network is found through its first member.
            CimulinkNetworkRuntime previous = networkByEndpoint.get(members.getFirst().id());
            // Reuse needs the same member ids, the same links in the same order (List equality),
            // and no member in `changed`.
            CimulinkNetworkRuntime network = previous != null && previous.endpointIds().equals(ids)
                && previous.links().equals(links) && Collections.disjoint(ids, changed)
                ? previous
                : new CimulinkNetworkRuntime(CimulinkWorldRuntimes.componentRegistry(), members, links, services, ExecutionDomain.GAME_TICK);
            nextNetworks.add(network);
            ids.forEach(id -> nextByEndpoint.put(id, network));
        });
        // `changed` is cleared only after every group has been checked against it.
        changed.clear();
        networkByEndpoint = nextByEndpoint;
        networks = List.copyOf(nextNetworks);
    }

    public void tick() {
        // Flushing first means that changes made since the last tick take effect before any
        // network evaluates.
        flushPendingNetworks();
        networks.forEach(network -> network.tick(EvalContext.GAME_TICK));
    }

    /**
     * This is a live view over the runtime's current state, not a copy.
     */
    public final class Graph {
        public Endpoints endpoints() {
            return new Endpoints();
        }

        public List<LinkRecord> links() {
            return linkData.links();
        }

        public Optional<CimulinkNetworkRuntime> networkContaining(EndpointId id) {
            // A null id gives an empty result instead of a map lookup.
            return Optional.ofNullable(id == null ? null : networkByEndpoint.get(id));
        }
    }

    public final class Endpoints {
        public Optional<CimulinkEndpoint> get(EndpointId id) {
            return Optional.ofNullable(id == null ? null : endpoints.get(id));
        }

        public Collection<CimulinkEndpoint> all() {
            // The view is read-only but backed by the map, so it reflects later registrations.
            return Collections.unmodifiableCollection(endpoints.values());
        }
    }
}
