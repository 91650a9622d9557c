/*
 * Delays a real signal by a configurable number of steps, using a fixed-length queue held in
 * per-instance memory. The component reports itself as STATEFUL. eval reads the oldest queued
 * value as the output, and commit then drops that value and appends the current input, so the read
 * must happen before commit shifts the queue.
 */
package com.brabefen.synaxis.foundation.cimulink.core.component.builtin;

import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentConfig;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentMemory;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentSchema;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentSemantics;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentTypeId;
import com.brabefen.synaxis.foundation.cimulink.core.component.EvalContext;
import com.brabefen.synaxis.foundation.cimulink.core.signal.PortDef;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalType;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalValue;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class ShifterComponent extends FixedComponent<ShifterConfig> {
    public static final ComponentTypeId ID = id("shifter");
    private static final ComponentSchema SCHEMA = ComponentSchema.of(List.of(PortDef.input("in", SignalType.REAL)), REAL_OUT);

    public ShifterComponent() {
        super(ID, ShifterConfig.class, new ShifterConfig(1), config -> SCHEMA, (config, inputs) -> Map.of());
    }

    /**
     * The queue always holds the configured number of values, because each commit removes exactly
     * one and adds exactly one.
     */
    private record Memory(ArrayDeque<Double> values) implements ComponentMemory {
    }

    @Override
    public ComponentSemantics semantics(ComponentConfig config) {
        return ComponentSemantics.STATEFUL;
    }

    @Override
    public ComponentMemory createMemory(ComponentConfig config) {
        // The queue starts filled with zeros, so the output stays 0 until real inputs reach the
        // front. With length 3, after inputs 5, 6 and 7 are committed the queue is [5, 6, 7] and
        // the output is 5.
        return new Memory(new ArrayDeque<>(Collections.nCopies(config(config).length(), 0.0)));
    }

    @Override
    protected Map<String, SignalValue> eval(ShifterConfig config, ComponentMemory memory, Map<String, SignalValue> inputs) {
        return out(new SignalValue.Real(((Memory) memory).values.getFirst()));
    }

    @Override
    public void commit(EvalContext ctx, ComponentConfig config, ComponentMemory memory, Map<String, SignalValue> inputs) {
        var values = ((Memory) memory).values;
        values.removeFirst();
        values.addLast(real(inputs, "in"));
    }
}
