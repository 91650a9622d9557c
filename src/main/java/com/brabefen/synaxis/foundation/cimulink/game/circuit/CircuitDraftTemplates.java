/*
 * Builds simple ready-made blueprints in which one source is linked to a single public real output
 * named "out". Every draft gets the same layout, with the source at (1, 0) and the output at (2,
 * 0).
 */
package com.brabefen.synaxis.foundation.cimulink.game.circuit;

import com.brabefen.synaxis.foundation.cimulink.core.circuit.CircuitDefinition;
import com.brabefen.synaxis.foundation.cimulink.core.circuit.LinkDef;
import com.brabefen.synaxis.foundation.cimulink.core.circuit.NodeDef;
import com.brabefen.synaxis.foundation.cimulink.core.circuit.NodeId;
import com.brabefen.synaxis.foundation.cimulink.core.circuit.PortRef;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.RealConstantComponent;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.RealConstantConfig;
import com.brabefen.synaxis.foundation.cimulink.core.signal.PortDef;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalType;

import java.util.List;
import java.util.Map;

/** Drafts made without the editor: a source feeding the public output "out". */
public final class CircuitDraftTemplates {
    private CircuitDraftTemplates() {
    }

    public static CircuitBlueprint realConstant(String name, double value) {
        var node = new NodeDef(NodeId.of("constant"), RealConstantComponent.ID, new RealConstantConfig(value));
        // One constant node with id "constant" feeds its "out" port to the public output. The
        // layout key matches that node id.
        return draft(name, List.of(), List.of(node), PortRef.of(node.id(), "out"), "constant");
    }

    public static CircuitBlueprint realPassthrough(String name) {
        // No nodes are used here: the public input "in" is linked straight to the public output,
        // and "in" is the layout key for the source.
        return draft(name, List.of(PortDef.input("in", SignalType.REAL)), List.of(), PortRef.publicInput("in"), "in");
    }

    /**
     * sourceId must be the source's key in the layout, meaning either the node id or the public
     * input name.
     */
    private static CircuitBlueprint draft(String name, List<PortDef> inputs, List<NodeDef> nodes, PortRef source, String sourceId) {
        return new CircuitBlueprint(name, new CircuitDefinition(inputs, List.of(PortDef.output("out", SignalType.REAL)), nodes,
                List.of(new LinkDef(source, PortRef.publicOutput("out")))),
                new GraphLayout(Map.of(sourceId, new GraphLayout.Position(1, 0), "out", new GraphLayout.Position(2, 0))));
    }
}
