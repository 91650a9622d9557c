/*
 * Checks that the circuit compiler, using the builtin registry, orders nodes by data dependency,
 * fills unlinked ports from their declared defaults, runs a nested circuit through its public
 * ports, and reports faults as ERROR diagnostics. The helpers build definitions with no public
 * ports, so links to "@in" or "@out" only work where a test declares ports itself. Tests that need
 * values wrap the compiled result in a CircuitRuntime, tick it, and read its public outputs.
 */
package com.brabefen.synaxis.foundation.cimulink.core.circuit;

import com.brabefen.synaxis.foundation.cimulink.core.component.*;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.*;
import com.brabefen.synaxis.foundation.cimulink.core.signal.*;
import net.minecraft.nbt.TagParser;
import org.junit.jupiter.api.Test;

import java.util.*;

import static org.junit.jupiter.api.Assertions.*;

class CircuitCompilerTest {
    /**
     * Built once and shared by every test; registerAll is used here as returning the registry it
     * filled.
     */
    static final ComponentRegistry REGISTRY = BuiltinComponents.registerAll(new ComponentRegistry());

    /**
     * Leaves the config null, so these nodes only serve cases where linking and port typing
     * matter.
     */
    static NodeDef node(String id, ComponentTypeId type) {
        return new NodeDef(NodeId.of(id), type, null);
    }

    /** Node "@in" and "@out" name the public ports. */
    static LinkDef link(String from, String fromPort, String to, String toPort) {
        // The first pair is the producing port and the second the consuming one.
        return new LinkDef(PortRef.of(NodeId.of(from), fromPort), PortRef.of(NodeId.of(to), toPort));
    }

    /**
     * A fresh compiler per call over an empty public input and output list, so only the given
     * nodes and links count.
     */
    static CompiledCircuit compile(List<NodeDef> nodes, List<LinkDef> links) {
        return new CircuitCompiler(REGISTRY).compile(new CircuitDefinition(List.of(), List.of(), nodes, links));
    }

    @Test
    void nodesRunInDependencyOrderAndUnlinkedPortsReadDefaults() {
        // sum is listed before the constant feeding it, yet sees its value on the first tick.
        var compiled = new CircuitCompiler(REGISTRY).compile(new CircuitDefinition(
            List.of(new PortDef("x", SignalType.REAL, PortDirection.INPUT, new SignalValue.Real(2.5))),
            List.of(PortDef.output("y", SignalType.REAL), new PortDef("idle", SignalType.REAL, PortDirection.OUTPUT, new SignalValue.Real(7))),
            List.of(new NodeDef(NodeId.of("sum"), WeightedSumComponent.ID, new WeightedSumConfig(List.of(1.0, 10.0, 100.0))),
                new NodeDef(NodeId.of("c"), RealConstantComponent.ID, new RealConstantConfig(3))),
            List.of(link("c", "out", "sum", "in0"), link("@in", "x", "sum", "in1"), link("sum", "out", "@out", "y"))
        ));
        // An unlinked public output only raises a warning, and it is the sole diagnostic here.
        assertEquals(List.of(CircuitDiagnostic.warning("Public output idle is not linked")), compiled.diagnostics());
        // "c" comes first even though it is listed after "sum", because "sum" reads its output.
        assertEquals(List.of(NodeId.of("c"), NodeId.of("sum")), compiled.order());
        var runtime = new CircuitRuntime(compiled);
        runtime.tick(EvalContext.GAME_TICK);
        // On the first tick y = 1·3 + 10·2.5 + 100·0 = 28, so the unlinked in2 reads 0 and x reads
        // its default 2.5. The unlinked "idle" output reads its own default 7.
        assertEquals(Map.of("y", new SignalValue.Real(28), "idle", new SignalValue.Real(7)), runtime.publicOutputs());
        runtime.tick(EvalContext.GAME_TICK, Map.of("x", new SignalValue.Real(-1)));
        // With x = -1 the sum becomes 3 + 10·(-1) + 0 = -7.
        assertEquals(new SignalValue.Real(-7), runtime.publicOutputs().get("y"));
    }

    @Test
    void nestedCircuitPassesPublicPortsThroughAndSurvivesNbt() throws Exception {
        // The inner circuit negates "a" into "b"; "v" has a default but nothing reads it.
        var inner = new CircuitDefinition(List.of(PortDef.input("a", SignalType.REAL), new PortDef("v", SignalType.VEC3, PortDirection.INPUT, new SignalValue.Vec3(1, 2, 3))),
            List.of(PortDef.output("b", SignalType.REAL)),
            List.of(new NodeDef(NodeId.of("f"), FunctionDispatchComponent.ID, new FunctionDispatchConfig(RealFunction.NEGATE))),
            List.of(link("@in", "a", "f", "in"), link("f", "out", "@out", "b")));
        // Once wrapped as node "n", the inner circuit's public ports "a" and "b" become the node's
        // port names.
        var runtime = new CircuitRuntime(new CircuitCompiler(REGISTRY).compile(new CircuitDefinition(
            List.of(PortDef.input("x", SignalType.REAL)), List.of(PortDef.output("y", SignalType.REAL)),
            List.of(new NodeDef(NodeId.of("n"), CircuitComponentType.DEFAULT_ID, new CircuitComponentConfig(inner))),
            List.of(link("@in", "x", "n", "a"), link("n", "b", "@out", "y")))));
        runtime.tick(EvalContext.GAME_TICK, Map.of("x", new SignalValue.Real(4)));
        // 4 is negated inside the inner circuit and arrives at y as -4.
        assertEquals(new SignalValue.Real(-4), runtime.publicOutputs().get("y"));
        var type = REGISTRY.require(CircuitComponentType.DEFAULT_ID);
        // Writes the config to NBT, turns it into SNBT text, parses it back and loads it, so the
        // nested definition must survive that text round trip.
        assertEquals(new CircuitComponentConfig(inner), type.loadConfig(TagParser.parseTag(type.saveConfig(new CircuitComponentConfig(inner)).toString())));
    }

    @Test
    void faultsAreErrors() {
        var sum = node("sum", WeightedSumComponent.ID);
        var real = node("r", RealConstantComponent.ID);
        var nope = node("x", ComponentTypeId.of("synaxis:nope"));
        // Each key is a substring that some ERROR diagnostic of its compiled result must contain.
        // The last case shows that errors from a nested circuit are prefixed with the outer node
        // id and then the inner one.
        var cases = Map.of(
            "unknown component type", compile(List.of(nope), List.of()),
            "no input", compile(List.of(real, sum), List.of(link("r", "out", "sum", "in7"))),
            "no output", compile(List.of(real, sum), List.of(link("r", "nope", "sum", "in0"))),
            "BOOLEAN does not match REAL", compile(List.of(node("b", BoolConstantComponent.ID), sum), List.of(link("b", "out", "sum", "in0"))),
            "already fed", compile(List.of(real, sum), List.of(link("r", "out", "sum", "in0"), link("r", "out", "sum", "in0"))),
            "Node n: Node x: unknown", compile(List.of(new NodeDef(NodeId.of("n"), CircuitComponentType.DEFAULT_ID,
                new CircuitComponentConfig(new CircuitDefinition(List.of(), List.of(), List.of(nope), List.of())))), List.of())
        );
        // Map.of has no fixed iteration order, so each case is checked on its own, and a failure
        // prints the full diagnostics.
        cases.forEach((message, compiled) -> assertTrue(compiled.diagnostics().stream().anyMatch(d ->
            d.severity() == CircuitDiagnostic.Severity.ERROR && d.message().contains(message)), compiled.diagnostics() + " lacks " + message));
        // "sum" and "s" feed each other. With the shifter on the loop, compilation must report no
        // errors.
        var throughShifter = compile(List.of(sum, node("s", ShifterComponent.ID)),
            List.of(link("sum", "out", "s", "in"), link("s", "out", "sum", "in0")));
        assertFalse(throughShifter.hasErrors(), throughShifter.diagnostics().toString());
    }
}
