/*
 * Runs a compiled circuit one tick at a time. The latest value of every port is kept in one signal
 * map, with one memory object per node. Each tick stores any given public inputs, evaluates the
 * nodes in compiled order reading inputs from that map, commits every node in a second pass, and
 * then copies linked sources to the public outputs. Commits run only after all nodes have
 * evaluated, so each commit sees this tick's signals.
 */
package com.brabefen.synaxis.foundation.cimulink.core.circuit;

import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentMemory;
import com.brabefen.synaxis.foundation.cimulink.core.component.EvalContext;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalValue;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public final class CircuitRuntime {
    private final CompiledCircuit compiled;
    private final Map<NodeId, ComponentMemory> memories = new LinkedHashMap<>();
    private final Map<PortRef, SignalValue> signals = new LinkedHashMap<>();

    public CircuitRuntime(CompiledCircuit compiled) {
        // Construction refuses any compiled circuit that reports errors.
        if (compiled.hasErrors())
            throw new IllegalArgumentException("Cannot run a circuit with compile errors");
        this.compiled = compiled;
        var definition = compiled.definition();
        // Every port starts at its declared default, so reads before the first tick return
        // defaults. Memories are created in compiled order.
        definition.publicInputs().forEach(port -> signals.put(PortRef.publicInput(port.name()), port.defaultValue()));
        compiled.order().forEach(id -> {
            var node = compiled.nodes().get(id);
            memories.put(id, node.type().createMemory(node.config()));
            node.schema().outputs().forEach(port -> signals.put(PortRef.of(id, port.name()), port.defaultValue()));
        });
        definition.publicOutputs().forEach(port -> signals.put(PortRef.publicOutput(port.name()), port.defaultValue()));
    }

    public void tick(EvalContext ctx) {
        tick(ctx, Map.of());
    }

    public void tick(EvalContext ctx, Map<String, SignalValue> publicInputs) {
        publicInputs.forEach((name, value) -> {
            var port = compiled.definition().publicInput(name);
            // Unknown names throw from publicInput, and a value of the wrong kind throws here.
            // Stored inputs persist into later ticks until they are replaced, so tick(ctx) reuses
            // them.
            if (value.kind() != port.type().kind())
                throw new IllegalArgumentException("Public input " + name + " expects " + port.type() + ", got " + value);
            signals.put(PortRef.publicInput(name), value);
        });
        for (var id : compiled.order()) {
            var node = compiled.nodes().get(id);
            // Outputs a node leaves out keep their previous value, and an output of the wrong kind
            // throws. Thanks to the compiled order, a stateless node reads this tick's values from
            // its sources, while a stateful node fed by a later node reads that node's previous
            // value.
            node.type().evaluate(ctx, node.config(), memories.get(id), inputs(node)).forEach((name, value) -> {
                var port = node.schema().output(name);
                if (value.kind() != port.type().kind())
                    throw new IllegalStateException("Node " + id + " output " + name + " expects " + port.type() + ", got " + value);
                signals.put(PortRef.of(id, name), value);
            });
        }
        for (var id : compiled.order()) {
            var node = compiled.nodes().get(id);
            // Commit gets a freshly built input map, so it sees every value evaluated this tick,
            // including values from nodes ordered after this one.
            node.type().commit(ctx, node.config(), memories.get(id), inputs(node));
        }
        compiled.definition().publicOutputs().forEach(port -> {
            var source = compiled.incomingLinks().get(PortRef.publicOutput(port.name()));
            // An unlinked public output is reset to its default on every tick.
            signals.put(PortRef.publicOutput(port.name()), source == null ? port.defaultValue() : signals.get(source));
        });
    }

    public Map<PortRef, SignalValue> signalSnapshot() {
        // Returns an unmodifiable copy, so later ticks don't change it.
        return Map.copyOf(signals);
    }

    public Map<String, SignalValue> publicOutputs() {
        var outputs = new LinkedHashMap<String, SignalValue>();
        // Returned as a new map in declaration order.
        compiled.definition().publicOutputs().forEach(port -> outputs.put(port.name(), signals.get(PortRef.publicOutput(port.name()))));
        return outputs;
    }

    public Optional<ComponentMemory> memory(NodeId id) {
        // Empty for ids that are not in the compiled circuit.
        return Optional.ofNullable(memories.get(id));
    }

    private Map<String, SignalValue> inputs(NodeExecution node) {
        var inputs = new LinkedHashMap<String, SignalValue>();
        node.schema().inputs().forEach(port -> {
            var source = compiled.incomingLinks().get(PortRef.of(node.id(), port.name()));
            // An unlinked input gets the port's default value.
            inputs.put(port.name(), source == null ? port.defaultValue() : signals.get(source));
        });
        return inputs;
    }
}
