/*
 * Turns a set of game endpoints and the links between them into one circuit, compiles it, and runs
 * it one tick at a time. The constructor gives each endpoint a node id and builds a circuit
 * definition from the endpoints and links. It compiles that definition with the registry and
 * gathers the compiler's diagnostics along with its own execution-domain checks. Any
 * error-severity diagnostic leaves the network without a runtime. Each tick calls every endpoint
 * binding before and after the circuit step and replaces a volatile signal snapshot, which the
 * port accessors read.
 */
package com.brabefen.synaxis.foundation.cimulink.game.runtime;

import com.brabefen.synaxis.foundation.cimulink.core.circuit.CircuitCompiler;
import com.brabefen.synaxis.foundation.cimulink.core.circuit.CircuitDefinition;
import com.brabefen.synaxis.foundation.cimulink.core.circuit.CircuitDiagnostic;
import com.brabefen.synaxis.foundation.cimulink.core.circuit.CircuitRuntime;
import com.brabefen.synaxis.foundation.cimulink.core.circuit.CompiledCircuit;
import com.brabefen.synaxis.foundation.cimulink.core.circuit.LinkDef;
import com.brabefen.synaxis.foundation.cimulink.core.circuit.NodeDef;
import com.brabefen.synaxis.foundation.cimulink.core.circuit.NodeExecution;
import com.brabefen.synaxis.foundation.cimulink.core.circuit.NodeId;
import com.brabefen.synaxis.foundation.cimulink.core.circuit.PortRef;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentRegistry;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentSchema;
import com.brabefen.synaxis.foundation.cimulink.core.component.EvalContext;
import com.brabefen.synaxis.foundation.cimulink.core.component.ExecutionDomain;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalValue;
import com.brabefen.synaxis.foundation.cimulink.game.endpoint.CimulinkEndpoint;
import com.brabefen.synaxis.foundation.cimulink.game.endpoint.CimulinkEndpointContext;
import com.brabefen.synaxis.foundation.cimulink.game.endpoint.EndpointId;
import com.brabefen.synaxis.foundation.cimulink.game.endpoint.EndpointSignalAccess;
import com.brabefen.synaxis.foundation.cimulink.game.graph.LinkRecord;
import com.brabefen.synaxis.foundation.cimulink.game.lua.LuacuitComponent;
import com.brabefen.synaxis.foundation.cimulink.game.lua.LuacuitRuntimeSnapshot;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public final class CimulinkNetworkRuntime {
    private final Map<EndpointId, CimulinkEndpoint> endpoints;
    private final List<LinkRecord> links;
    /**
     * Filled once in the constructor in endpoint order; definition building, port access and
     * Luacuit lookups all resolve endpoint ids through this map.
     */
    private final Map<EndpointId, NodeId> nodeIds = new LinkedHashMap<>();
    private final CimulinkGameServices services;
    private final ExecutionDomain executionDomain;
    private final CompiledCircuit compiled;
    private final List<CircuitDiagnostic> diagnostics = new ArrayList<>();
    private final CircuitRuntime runtime;
    /**
     * Replaced as a whole map rather than mutated, so a reader on another thread sees either the
     * previous tick's values or the new ones. It stays empty when the network is not runnable.
     */
    private volatile Map<PortRef, SignalValue> signalSnapshot = Map.of();

    public CimulinkNetworkRuntime(
        ComponentRegistry registry,
        Collection<CimulinkEndpoint> endpoints,
        Collection<LinkRecord> links,
        CimulinkGameServices services,
        ExecutionDomain executionDomain
    ) {
        if (registry == null)
            throw new IllegalArgumentException("Cimulink network runtime requires a component registry");
        if (services == null)
            throw new IllegalArgumentException("Cimulink network runtime requires game services");
        // If two endpoints share an id, the later one replaces the earlier, but the entry keeps
        // the position where that id was first inserted.
        this.endpoints = orderedEndpoints(endpoints);
        this.links = List.copyOf(links == null ? List.of() : links);
        this.services = services;
        this.executionDomain = executionDomain == null ? ExecutionDomain.GAME_TICK : executionDomain;
        // Must come before compiling, because definition() looks up every node id in this map.
        this.endpoints.keySet().forEach(id -> nodeIds.put(id, EndpointNodeIds.nodeId(id)));
        // Compilation happens even if the domain checks below fail, so compiled() is always
        // available for inspection.
        this.compiled = new CircuitCompiler(registry).compile(definition());
        this.diagnostics.addAll(compiled.diagnostics());
        endpoints().forEach(endpoint -> {
            // Two separate checks: the endpoint's binding must accept the domain, and the
            // component's semantics for its current config must list the domain. Either failure
            // adds its own error.
            if (!endpoint.binding().allowDomain(this.executionDomain))
                diagnostics.add(CircuitDiagnostic.error(
                    "Endpoint " + endpoint.id() + " does not allow " + this.executionDomain + " execution"
                ));
            if (!registry.require(endpoint.definition().componentType())
                .semantics(endpoint.definition().config())
                .domains()
                .contains(this.executionDomain))
                diagnostics.add(CircuitDiagnostic.error(
                    "Endpoint " + endpoint.id() + " component does not support " + this.executionDomain
                ));
        });
        // A null runtime marks the network as not runnable; tick, input, output and luacuitRuntime
        // all return early on it.
        this.runtime = diagnostics.stream().anyMatch(diag -> diag.severity() == CircuitDiagnostic.Severity.ERROR) ?
            null :
            new CircuitRuntime(compiled);
        // Seeds the snapshot so reads before the first tick see the runtime's initial signals
        // rather than an empty map.
        if (runtime != null)
            signalSnapshot = runtime.signalSnapshot();
    }

    public Set<EndpointId> endpointIds() {
        return endpoints.keySet();
    }

    public Collection<CimulinkEndpoint> endpoints() {
        return endpoints.values();
    }

    public List<LinkRecord> links() {
        return links;
    }

    public CompiledCircuit compiled() {
        return compiled;
    }

    public ExecutionDomain executionDomain() {
        return executionDomain;
    }

    public List<CircuitDiagnostic> diagnostics() {
        // Returns a copy so callers cannot add to or clear the internal list.
        return List.copyOf(diagnostics);
    }

    public boolean runnable() {
        return runtime != null;
    }

    /**
     * Empty if the id is null or unknown, if the network is not runnable, or if the node has no
     * memory. Otherwise the result is whatever LuacuitComponent.runtimeSnapshot derives from that
     * memory.
     */
    public Optional<LuacuitRuntimeSnapshot> luacuitRuntime(EndpointId endpointId) {
        if (endpointId == null || runtime == null)
            return Optional.empty();
        var nodeId = nodeIds.get(endpointId);
        if (nodeId == null)
            return Optional.empty();
        return runtime.memory(nodeId).flatMap(LuacuitComponent::runtimeSnapshot);
    }

    /**
     * Once the endpoint is known and the network is runnable, this always returns a value, which
     * may be a port default; see access.
     */
    public Optional<SignalValue> input(EndpointId endpointId, String port) {
        var endpoint = endpoints.get(endpointId);
        if (endpoint == null || runtime == null)
            return Optional.empty();
        return Optional.of(access(endpoint).input(port));
    }

    public Optional<SignalValue> output(EndpointId endpointId, String port) {
        var endpoint = endpoints.get(endpointId);
        if (endpoint == null || runtime == null)
            return Optional.empty();
        return Optional.of(access(endpoint).output(port));
    }

    /**
     * Order matters: the before hooks see the previous tick's snapshot, and the after hooks see
     * the snapshot taken right after runtime.tick. Each hook call gets a fresh context.
     */
    public void tick(EvalContext ctx) {
        if (runtime == null)
            return;
        endpoints().forEach(endpoint -> endpoint.binding().beforeCircuitTick(new CimulinkEndpointContext(
            endpoint.id(),
            ctx,
            access(endpoint),
            services
        )));
        runtime.tick(ctx);
        signalSnapshot = runtime.signalSnapshot();
        endpoints().forEach(endpoint -> endpoint.binding().afterCircuitTick(new CimulinkEndpointContext(
            endpoint.id(),
            ctx,
            access(endpoint),
            services
        )));
    }

    /**
     * The definition has no public inputs or outputs. A link whose endpoint is not in nodeIds gets
     * a null node id, and PortRef.of and the compiler then deal with it.
     */
    private CircuitDefinition definition() {
        var nodes = endpoints.values().stream()
            .map(endpoint -> new NodeDef(
                nodeIds.get(endpoint.id()),
                endpoint.definition().componentType(),
                endpoint.definition().config()
            ))
            .toList();
        var linkDefs = links.stream()
            .map(link -> new LinkDef(
                PortRef.of(nodeIds.get(link.from().endpointId()), link.from().port()),
                PortRef.of(nodeIds.get(link.to().endpointId()), link.to().port())
            ))
            .toList();
        return new CircuitDefinition(List.of(), List.of(), nodes, linkDefs);
    }

    /**
     * The endpoint's current schema supplies defaults, and the compiled schema decides whether a
     * port exists. A port added after compilation therefore reads as its current default and not
     * as a live signal.
     */
    private EndpointSignalAccess access(CimulinkEndpoint endpoint) {
        return new EndpointSignalAccess() {
            @Override
            public SignalValue input(String port) {
                var currentSchema = endpoint.definition().schema();
                var currentPort = currentSchema.input(port);
                var compiledSchema = compiledSchema(endpoint, currentSchema);
                if (!compiledSchema.hasInput(port))
                    return currentPort.defaultValue();
                // An input holds no signal of its own: the incoming-link table maps it to its
                // source port. For a link A.out to B.in, reading B's "in" returns the snapshot
                // value at A.out.
                var target = PortRef.of(nodeIds.get(endpoint.id()), port);
                var source = compiled.incomingLinks().get(target);
                // An input with no link reads as its default value.
                if (source == null)
                    return currentPort.defaultValue();
                return signal(source);
            }

            @Override
            public SignalValue output(String port) {
                var currentSchema = endpoint.definition().schema();
                var currentPort = currentSchema.output(port);
                var compiledSchema = compiledSchema(endpoint, currentSchema);
                if (!compiledSchema.hasOutput(port))
                    return currentPort.defaultValue();
                return signal(PortRef.of(nodeIds.get(endpoint.id()), port));
            }
        };
    }

    /**
     * Uses the fallback when the endpoint has no node id or the compiler produced no node for it.
     */
    private ComponentSchema compiledSchema(CimulinkEndpoint endpoint, ComponentSchema fallback) {
        NodeId nodeId = nodeIds.get(endpoint.id());
        if (nodeId == null)
            return fallback;
        NodeExecution node = compiled.nodes().get(nodeId);
        return node == null ? fallback : node.schema();
    }

    /**
     * A value recorded in the snapshot always wins. Without one, the default comes from the public
     * input, the public output, or the owning node's compiled output schema, in that order.
     */
    private SignalValue signal(PortRef ref) {
        var explicitSnapshotValue = signalSnapshot.get(ref);
        if (explicitSnapshotValue != null)
            return explicitSnapshotValue;
        if (ref.isPublicInput())
            return compiled.definition().publicInput(ref.port()).defaultValue();
        if (ref.isPublicOutput())
            return compiled.definition().publicOutput(ref.port()).defaultValue();
        // Before the first tick, a node output missing from the snapshot reads as its compiled
        // default.
        return compiled.nodes().get(ref.node()).schema().output(ref.port()).defaultValue();
    }

    /**
     * A null collection gives an empty map. The map is wrapped unmodifiable, so endpointIds() and
     * endpoints() return read-only views.
     */
    private static Map<EndpointId, CimulinkEndpoint> orderedEndpoints(Collection<CimulinkEndpoint> endpoints) {
        Map<EndpointId, CimulinkEndpoint> ordered = new LinkedHashMap<>();
        if (endpoints != null)
            endpoints.forEach(endpoint -> ordered.put(endpoint.id(), endpoint));
        return Collections.unmodifiableMap(ordered);
    }
}
