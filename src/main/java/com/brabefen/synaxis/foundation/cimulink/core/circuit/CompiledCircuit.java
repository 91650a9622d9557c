/*
 * Holds the result of compiling a circuit definition: the source definition, its diagnostics, the
 * execution data for each node, a port-to-port link map and a node order.
 */
package com.brabefen.synaxis.foundation.cimulink.core.circuit;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public record CompiledCircuit(
    CircuitDefinition definition,
    List<CircuitDiagnostic> diagnostics,
    Map<NodeId, NodeExecution> nodes,
    Map<PortRef, PortRef> incomingLinks,
    List<NodeId> order
) {
    /**
     * Copies every collection, so later changes to the caller's lists or maps don't reach the
     * record; the LinkedHashMap copies keep the callers' iteration order.
     */
    public CompiledCircuit {
        diagnostics = List.copyOf(diagnostics);
        nodes = Collections.unmodifiableMap(new LinkedHashMap<>(nodes));
        incomingLinks = Collections.unmodifiableMap(new LinkedHashMap<>(incomingLinks));
        order = List.copyOf(order);
    }

    /**
     * True as soon as any diagnostic has ERROR severity; warnings alone leave it false.
     */
    public boolean hasErrors() {
        return diagnostics.stream().anyMatch(diagnostic -> diagnostic.severity() == CircuitDiagnostic.Severity.ERROR);
    }
}
