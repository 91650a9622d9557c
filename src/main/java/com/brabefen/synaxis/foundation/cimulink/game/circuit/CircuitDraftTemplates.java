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

public final class CircuitDraftTemplates {
    private CircuitDraftTemplates() {
    }

    public static CircuitBlueprint realConstant(String name, double value) {
        var constant = NodeId.of("constant");
        return new CircuitBlueprint(name, new CircuitDefinition(
                List.of(),
                List.of(PortDef.output("out", SignalType.REAL)),
                List.of(new NodeDef(constant, RealConstantComponent.ID, new RealConstantConfig(value))),
                List.of(new LinkDef(PortRef.of(constant, "out"), PortRef.publicOutput("out")))
        ), new GraphLayout(Map.of("constant", new GraphLayout.Position(1, 0), "out", new GraphLayout.Position(2, 0))));
    }

    public static CircuitBlueprint realPassthrough(String name) {
        return new CircuitBlueprint(name, new CircuitDefinition(
                List.of(PortDef.input("in", SignalType.REAL)),
                List.of(PortDef.output("out", SignalType.REAL)),
                List.of(),
                List.of(new LinkDef(PortRef.publicInput("in"), PortRef.publicOutput("out")))
        ), new GraphLayout(Map.of("in", new GraphLayout.Position(0, 0), "out", new GraphLayout.Position(2, 0))));
    }
}
