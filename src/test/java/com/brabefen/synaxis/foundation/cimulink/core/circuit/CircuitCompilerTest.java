package com.brabefen.synaxis.foundation.cimulink.core.circuit;

import com.brabefen.synaxis.foundation.cimulink.core.component.CircuitComponentConfig;
import com.brabefen.synaxis.foundation.cimulink.core.component.CircuitComponentType;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentRegistry;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentTypeId;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.BoolConstantComponent;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.BuiltinComponents;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.RealConstantComponent;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.RealConstantConfig;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.ShifterComponent;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.WeightedSumComponent;
import com.brabefen.synaxis.foundation.cimulink.core.signal.PortDef;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalType;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CircuitCompilerTest {
    static final ComponentRegistry REGISTRY = BuiltinComponents.registerAll(new ComponentRegistry());

    static NodeDef node(String id, ComponentTypeId type) {
        return new NodeDef(NodeId.of(id), type, null);
    }

    static LinkDef link(String from, String fromPort, String to, String toPort) {
        return new LinkDef(PortRef.of(NodeId.of(from), fromPort), PortRef.of(NodeId.of(to), toPort));
    }

    static CompiledCircuit compile(List<NodeDef> nodes, List<LinkDef> links) {
        return new CircuitCompiler(REGISTRY).compile(new CircuitDefinition(List.of(), List.of(), nodes, links));
    }

    @Test
    void validCircuitCompilesClean() {
        var compiled = new CircuitCompiler(REGISTRY).compile(new CircuitDefinition(
            List.of(PortDef.input("x", SignalType.REAL)),
            List.of(PortDef.output("y", SignalType.REAL)),
            List.of(node("sum", WeightedSumComponent.ID), new NodeDef(NodeId.of("c"), RealConstantComponent.ID, new RealConstantConfig(2))),
            List.of(
                new LinkDef(PortRef.publicInput("x"), PortRef.of(NodeId.of("sum"), "in0")),
                link("c", "out", "sum", "in1"),
                new LinkDef(PortRef.of(NodeId.of("sum"), "out"), PortRef.publicOutput("y"))
            )
        ));
        assertEquals(List.of(), compiled.diagnostics());
        assertEquals(List.of(NodeId.of("c"), NodeId.of("sum")), compiled.order());
    }

    @Test
    void faultsAreErrors() {
        var sum = node("sum", WeightedSumComponent.ID);
        var real = node("r", RealConstantComponent.ID);
        var bool = node("b", BoolConstantComponent.ID);
        var cases = List.of(
            List.of(compile(List.of(node("x", ComponentTypeId.of("synaxis:nope"))), List.of()), "unknown component type"),
            List.of(compile(List.of(real, sum), List.of(link("r", "out", "sum", "in7"))), "no input"),
            List.of(compile(List.of(real, sum), List.of(link("r", "nope", "sum", "in0"))), "no output"),
            List.of(compile(List.of(bool, sum), List.of(link("b", "out", "sum", "in0"))), "BOOLEAN does not match REAL"),
            List.of(compile(List.of(real, sum), List.of(link("r", "out", "sum", "in0"), link("r", "out", "sum", "in0"))), "already fed"),
            List.of(compile(List.of(sum, real), List.of(link("sum", "out", "sum", "in0"))), "Loop"),
            List.of(compile(List.of(new NodeDef(NodeId.of("n"), CircuitComponentType.DEFAULT_ID, new CircuitComponentConfig(
                new CircuitDefinition(List.of(), List.of(), List.of(node("x", ComponentTypeId.of("synaxis:nope"))), List.of())))), List.of()),
                "Node n: Node x: unknown")
        );
        for (var c : cases) {
            var compiled = (CompiledCircuit) c.get(0);
            assertTrue(compiled.hasErrors(), c.get(1).toString());
            assertTrue(compiled.diagnostics().stream().anyMatch(d -> d.severity() == CircuitDiagnostic.Severity.ERROR
                && d.message().contains((String) c.get(1))), compiled.diagnostics() + " lacks " + c.get(1));
        }
        var throughShifter = compile(List.of(sum, node("s", ShifterComponent.ID)),
            List.of(link("sum", "out", "s", "in"), link("s", "out", "sum", "in0")));
        assertFalse(throughShifter.hasErrors(), throughShifter.diagnostics().toString());
    }
}
