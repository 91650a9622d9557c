/*
 * Checks a circuit definition and builds a compiled circuit with a list of diagnostics, instead of
 * stopping at the first problem. The signal type of every public input and node output is recorded
 * as a source, and of every public output and node input as a target. A link is accepted only if
 * both ends exist, their types match, and the target is not already fed. order then sorts the
 * nodes so each stateless node comes after the nodes feeding it, and reports loops that pass
 * through no stateful component. Nested circuit configs are compiled recursively, and only their
 * errors are copied up.
 */
package com.brabefen.synaxis.foundation.cimulink.core.circuit;

import com.brabefen.synaxis.foundation.cimulink.core.component.CircuitComponentConfig;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentRegistry;
import com.brabefen.synaxis.foundation.cimulink.core.signal.PortDef;
import com.brabefen.synaxis.foundation.cimulink.core.signal.PortDirection;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CircuitCompiler {
    private final ComponentRegistry registry;

    public CircuitCompiler(ComponentRegistry registry) {
        this.registry = registry;
    }

    public CompiledCircuit compile(CircuitDefinition definition) {
        List<CircuitDiagnostic> diagnostics = new ArrayList<>();
        Map<NodeId, NodeExecution> nodes = new LinkedHashMap<>();
        Map<PortRef, SignalType> sources = new HashMap<>();
        Map<PortRef, SignalType> targets = new HashMap<>();
        // Public inputs count as sources and public outputs as targets, because inside the circuit
        // a public input feeds nodes and a public output is fed.
        checkPublicPorts(definition.publicInputs(), PortDirection.INPUT, sources, diagnostics);
        checkPublicPorts(definition.publicOutputs(), PortDirection.OUTPUT, targets, diagnostics);
        var seen = new HashSet<NodeId>();
        for (var node : definition.nodes()) {
            var id = node.id();
            // Null, reserved and repeated ids are reported and the node is skipped. The first node
            // with a given id keeps it.
            if (id == null || id.reserved() || !seen.add(id)) {
                diagnostics.add(CircuitDiagnostic.error(id == null ? "Node without id" :
                    id.reserved() ? "Node id " + id + " is reserved" : "Duplicate node id " + id));
                continue;
            }
            try {
                // An unknown type, or an exception while the type builds its schema or semantics,
                // becomes an error for this node instead of stopping the compile.
                var type = registry.get(node.type()).orElseThrow(() -> new IllegalArgumentException("unknown component type " + node.type()));
                var execution = new NodeExecution(id, type, node.config(), type.schema(node.config()), type.semantics(node.config()));
                nodes.put(id, execution);
                execution.schema().outputs().forEach(port -> sources.put(PortRef.of(id, port.name()), port.type()));
                execution.schema().inputs().forEach(port -> targets.put(PortRef.of(id, port.name()), port.type()));
            } catch (RuntimeException e) {
                diagnostics.add(CircuitDiagnostic.error("Node " + id + ": " + e.getMessage()));
                continue;
            }
            // Nested circuits are compiled only for their diagnostics. Warnings are dropped, and
            // each error is prefixed with this node's id.
            if (node.config() instanceof CircuitComponentConfig nested)
                compile(nested.definition()).diagnostics().stream()
                    .filter(diagnostic -> diagnostic.severity() == CircuitDiagnostic.Severity.ERROR)
                    .forEach(diagnostic -> diagnostics.add(CircuitDiagnostic.error("Node " + id + ": " + diagnostic.message())));
        }
        Map<PortRef, PortRef> incoming = new LinkedHashMap<>();
        for (var link : definition.links()) {
            var from = sources.get(link.from());
            var to = targets.get(link.to());
            // The checks run in order and only the first problem is reported: missing source,
            // missing target, type mismatch, then a target already fed. For example, with two
            // links into the same input, the first is kept and the second is reported as already
            // fed by the first link's source.
            String problem = from == null ? "no output " + link.from()
                : to == null ? "no input " + link.to()
                : !from.equals(to) ? from + " does not match " + to
                : incoming.containsKey(link.to()) ? link.to() + " is already fed by " + incoming.get(link.to())
                : null;
            if (problem != null)
                diagnostics.add(CircuitDiagnostic.error("Link " + link + ": " + problem));
            else
                incoming.put(link.to(), link.from());
        }
        // An unlinked public output is only a warning. At runtime it keeps its default value.
        definition.publicOutputs().stream()
            .filter(port -> !incoming.containsKey(PortRef.publicOutput(port.name())))
            .forEach(port -> diagnostics.add(CircuitDiagnostic.warning("Public output " + port.name() + " is not linked")));
        // The compiled circuit is returned even when it has errors. CircuitRuntime checks for them
        // before running.
        return new CompiledCircuit(definition, diagnostics, nodes, incoming, order(nodes, incoming, diagnostics));
    }

    /**
     * Topological sort (Kahn's algorithm) over the links between compiled nodes. A link into a
     * stateful node adds no edge, so that node may come before its source; this is what lets
     * feedback loops through stateful components compile. Nodes start in insertion order, so
     * independent nodes keep their definition order.
     */
    private static List<NodeId> order(Map<NodeId, NodeExecution> nodes, Map<PortRef, PortRef> incoming, List<CircuitDiagnostic> diagnostics) {
        Map<NodeId, List<NodeId>> next = new HashMap<>();
        Map<NodeId, Integer> pending = new LinkedHashMap<>();
        nodes.keySet().forEach(id -> pending.put(id, 0));
        incoming.forEach((to, from) -> {
            // Links to or from public ports add no edge, because their node ids are not keys of
            // the compiled nodes.
            if (nodes.containsKey(from.node()) && nodes.containsKey(to.node()) && !nodes.get(to.node()).semantics().stateful()) {
                next.computeIfAbsent(from.node(), id -> new ArrayList<>()).add(to.node());
                pending.merge(to.node(), 1, Integer::sum);
            }
        });
        var order = new ArrayList<NodeId>();
        pending.forEach((id, count) -> {
            if (count == 0)
                order.add(id);
        });
        // order grows while it is being walked: a node is appended once its last pending
        // predecessor has been processed. For example, with A→B, B→C and A→C, pending starts as
        // B=1 and C=2. Starting from [A], processing A drops B to 0 and C to 1, so B is added.
        // Processing B drops C to 0, so C is added.
        for (int i = 0; i < order.size(); i++)
            for (var successor : next.getOrDefault(order.get(i), List.of()))
                if (pending.merge(successor, -1, Integer::sum) == 0)
                    order.add(successor);
        // Nodes still pending lie on a loop of stateless nodes or downstream of one. They are
        // reported and appended in definition order, so order still lists every node.
        if (order.size() < nodes.size()) {
            var looped = nodes.keySet().stream().filter(id -> !order.contains(id)).toList();
            diagnostics.add(CircuitDiagnostic.error("Loop through no stateful component among nodes " + looped));
            order.addAll(looped);
        }
        return order;
    }

    private static void checkPublicPorts(List<PortDef> ports, PortDirection direction, Map<PortRef, SignalType> types,
                                         List<CircuitDiagnostic> diagnostics) {
        for (var port : ports) {
            // A wrong direction is reported, but the port is still registered under the list it
            // came from.
            if (port.direction() != direction)
                diagnostics.add(CircuitDiagnostic.error("Public port " + port.name() + " must be an " + direction));
            var ref = direction == PortDirection.INPUT ? PortRef.publicInput(port.name()) : PortRef.publicOutput(port.name());
            // putIfAbsent keeps the first port's type when a name repeats.
            if (types.putIfAbsent(ref, port.type()) != null)
                diagnostics.add(CircuitDiagnostic.error("Duplicate public " + direction + " " + port.name()));
        }
    }
}
