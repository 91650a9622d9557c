package com.brabefen.synaxis.foundation.cimulink.core.circuit;

import com.brabefen.synaxis.foundation.cimulink.core.component.CircuitComponentConfig;
import com.brabefen.synaxis.foundation.cimulink.core.component.CircuitComponentType;
import com.brabefen.synaxis.foundation.cimulink.core.component.EvalContext;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.FunctionDispatchComponent;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.FunctionDispatchConfig;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.RealConstantComponent;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.RealConstantConfig;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.RealFunction;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.WeightedSumComponent;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.WeightedSumConfig;
import com.brabefen.synaxis.foundation.cimulink.core.signal.PortDef;
import com.brabefen.synaxis.foundation.cimulink.core.signal.PortDirection;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalType;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalValue;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static com.brabefen.synaxis.foundation.cimulink.core.circuit.CircuitCompilerTest.REGISTRY;
import static com.brabefen.synaxis.foundation.cimulink.core.circuit.CircuitCompilerTest.link;
import static org.junit.jupiter.api.Assertions.assertEquals;

class CircuitRuntimeTest {
    static final NodeId SUM = NodeId.of("sum");

    static CircuitRuntime run(CircuitDefinition definition) {
        var compiled = new CircuitCompiler(REGISTRY).compile(definition);
        return new CircuitRuntime(compiled);
    }

    @Test
    void nodesRunInDependencyOrderAndUnlinkedInputsReadDefaults() {
        // sum is listed before the constant feeding it, yet sees its value on the first tick.
        var runtime = run(new CircuitDefinition(
            List.of(PortDef.input("x", SignalType.REAL, new SignalValue.Real(2.5))),
            List.of(PortDef.output("y", SignalType.REAL), new PortDef("idle", SignalType.REAL, PortDirection.OUTPUT, new SignalValue.Real(7))),
            List.of(
                new NodeDef(SUM, WeightedSumComponent.ID, new WeightedSumConfig(List.of(1.0, 10.0, 100.0))),
                new NodeDef(NodeId.of("c"), RealConstantComponent.ID, new RealConstantConfig(3))
            ),
            List.of(
                link("c", "out", "sum", "in0"),
                new LinkDef(PortRef.publicInput("x"), PortRef.of(SUM, "in1")),
                new LinkDef(PortRef.of(SUM, "out"), PortRef.publicOutput("y"))
            )
        ));
        runtime.tick(EvalContext.GAME_TICK);
        assertEquals(Map.of("y", new SignalValue.Real(28), "idle", new SignalValue.Real(7)), runtime.publicOutputs());
        assertEquals(new SignalValue.Real(28), runtime.signalSnapshot().get(PortRef.of(SUM, "out")));
        runtime.tick(EvalContext.GAME_TICK, Map.of("x", new SignalValue.Real(-1)));
        assertEquals(new SignalValue.Real(-7), runtime.publicOutputs().get("y"));
    }

    @Test
    void nestedCircuitPassesPublicPortsThrough() {
        var inner = new CircuitDefinition(
            List.of(PortDef.input("a", SignalType.REAL)),
            List.of(PortDef.output("b", SignalType.REAL)),
            List.of(new NodeDef(NodeId.of("f"), FunctionDispatchComponent.ID, new FunctionDispatchConfig(RealFunction.NEGATE))),
            List.of(new LinkDef(PortRef.publicInput("a"), PortRef.of(NodeId.of("f"), "in")),
                new LinkDef(PortRef.of(NodeId.of("f"), "out"), PortRef.publicOutput("b")))
        );
        var runtime = run(new CircuitDefinition(
            List.of(PortDef.input("x", SignalType.REAL)),
            List.of(PortDef.output("y", SignalType.REAL)),
            List.of(new NodeDef(NodeId.of("n"), CircuitComponentType.DEFAULT_ID, new CircuitComponentConfig(inner))),
            List.of(new LinkDef(PortRef.publicInput("x"), PortRef.of(NodeId.of("n"), "a")),
                new LinkDef(PortRef.of(NodeId.of("n"), "b"), PortRef.publicOutput("y")))
        ));
        runtime.tick(EvalContext.GAME_TICK, Map.of("x", new SignalValue.Real(4)));
        assertEquals(new SignalValue.Real(-4), runtime.publicOutputs().get("y"));
    }
}
