package com.brabefen.synaxis.foundation.cimulink.core.circuit;

import com.brabefen.synaxis.foundation.cimulink.core.component.CircuitComponentConfig;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentRegistry;
import com.brabefen.synaxis.foundation.cimulink.core.signal.PortDef;
import com.brabefen.synaxis.foundation.cimulink.core.signal.PortDirection;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public final class CircuitCompiler {
    private final ComponentRegistry registry;

    public CircuitCompiler(ComponentRegistry registry) {
        if (registry == null)
            throw new IllegalArgumentException("Circuit compiler requires a component registry");
        this.registry = registry;
    }

    public CompiledCircuit compile(CircuitDefinition definition) {
        List<CircuitDiagnostic> diagnostics = new ArrayList<>();
        checkPublicPorts(definition.publicInputs(), PortDirection.INPUT, diagnostics);
        checkPublicPorts(definition.publicOutputs(), PortDirection.OUTPUT, diagnostics);
        Map<NodeId, NodeExecution> nodes = new LinkedHashMap<>();
        var seen = new HashSet<NodeId>();
        for (var node : definition.nodes()) {
            var id = node.id();
            if (id == null || id.reserved() || !seen.add(id)) {
                diagnostics.add(CircuitDiagnostic.error(id == null ? "Node without id" :
                    id.reserved() ? "Node id " + id + " is reserved" : "Duplicate node id " + id));
                continue;
            }
            var type = registry.get(node.type());
            if (type.isEmpty()) {
                diagnostics.add(CircuitDiagnostic.error("Node " + id + ": unknown component type " + node.type()));
                continue;
            }
            try {
                nodes.put(id, new NodeExecution(id, type.get(), node.config(),
                    type.get().schema(node.config()), type.get().semantics(node.config())));
            } catch (RuntimeException e) {
                diagnostics.add(CircuitDiagnostic.error("Node " + id + ": " + e.getMessage()));
                continue;
            }
            if (node.config() instanceof CircuitComponentConfig nested)
                compile(nested.definition()).diagnostics().stream()
                    .filter(diagnostic -> diagnostic.severity() == CircuitDiagnostic.Severity.ERROR)
                    .forEach(diagnostic -> diagnostics.add(CircuitDiagnostic.error("Node " + id + ": " + diagnostic.message())));
        }

        Map<PortRef, PortRef> incoming = new LinkedHashMap<>();
        for (var link : definition.links()) {
            var from = source(definition, nodes, link.from());
            var to = target(definition, nodes, link.to());
            String problem = from.isEmpty() ? "no output " + link.from()
                : to.isEmpty() ? "no input " + link.to()
                : !from.get().equals(to.get()) ? from.get() + " does not match " + to.get()
                : incoming.containsKey(link.to()) ? link.to() + " is already fed by " + incoming.get(link.to())
                : null;
            if (problem != null)
                diagnostics.add(CircuitDiagnostic.error("Link " + link + ": " + problem));
            else
                incoming.put(link.to(), link.from());
        }
        definition.publicOutputs().stream()
            .filter(port -> !incoming.containsKey(PortRef.publicOutput(port.name())))
            .forEach(port -> diagnostics.add(CircuitDiagnostic.warning("Public output " + port.name() + " is not linked")));

        var order = order(nodes, incoming, diagnostics);
        return new CompiledCircuit(definition, diagnostics, nodes, incoming, order);
    }

    private static List<NodeId> order(Map<NodeId, NodeExecution> nodes, Map<PortRef, PortRef> incoming, List<CircuitDiagnostic> diagnostics) {
        Map<NodeId, List<NodeId>> next = new LinkedHashMap<>();
        Map<NodeId, Integer> pending = new LinkedHashMap<>();
        nodes.keySet().forEach(id -> {
            next.put(id, new ArrayList<>());
            pending.put(id, 0);
        });
        incoming.forEach((to, from) -> {
            if (nodes.containsKey(from.node()) && nodes.containsKey(to.node()) && !nodes.get(to.node()).semantics().stateful()) {
                next.get(from.node()).add(to.node());
                pending.merge(to.node(), 1, Integer::sum);
            }
        });
        var order = new ArrayList<NodeId>();
        pending.forEach((id, count) -> {
            if (count == 0)
                order.add(id);
        });
        for (int i = 0; i < order.size(); i++)
            for (var successor : next.get(order.get(i)))
                if (pending.merge(successor, -1, Integer::sum) == 0)
                    order.add(successor);
        if (order.size() < nodes.size()) {
            var looped = nodes.keySet().stream().filter(id -> !order.contains(id)).toList();
            diagnostics.add(CircuitDiagnostic.error("Loop through no stateful component among nodes " + looped));
            order.addAll(looped);
        }
        return order;
    }

    private static Optional<SignalType> source(CircuitDefinition definition, Map<NodeId, NodeExecution> nodes, PortRef ref) {
        if (ref == null)
            return Optional.empty();
        if (ref.isPublicInput())
            return find(definition.publicInputs(), ref.port());
        var node = nodes.get(ref.node());
        return node == null ? Optional.empty() : node.schema().findOutput(ref.port()).map(PortDef::type);
    }

    private static Optional<SignalType> target(CircuitDefinition definition, Map<NodeId, NodeExecution> nodes, PortRef ref) {
        if (ref == null)
            return Optional.empty();
        if (ref.isPublicOutput())
            return find(definition.publicOutputs(), ref.port());
        var node = nodes.get(ref.node());
        return node == null ? Optional.empty() : node.schema().findInput(ref.port()).map(PortDef::type);
    }

    private static Optional<SignalType> find(List<PortDef> ports, String name) {
        return ports.stream().filter(port -> port.name().equals(name)).findFirst().map(PortDef::type);
    }

    private static void checkPublicPorts(List<PortDef> ports, PortDirection direction, List<CircuitDiagnostic> diagnostics) {
        var names = new HashSet<String>();
        for (var port : ports) {
            if (port.direction() != direction)
                diagnostics.add(CircuitDiagnostic.error("Public port " + port.name() + " must be an " + direction));
            if (!names.add(port.name()))
                diagnostics.add(CircuitDiagnostic.error("Duplicate public " + direction + " " + port.name()));
        }
    }
}
