/*
 * Toggle flip-flop with a boolean input "toggle" and a boolean output "out". Each instance keeps
 * its own Memory. evaluate only reports the stored state, while commit flips that state when
 * toggle goes from false to true. A new value therefore appears on the evaluation after the commit
 * that changed it.
 */
package com.brabefen.synaxis.foundation.cimulink.core.component.builtin;

import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentConfig;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentMemory;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentSemantics;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentTypeId;
import com.brabefen.synaxis.foundation.cimulink.core.component.EmptyComponentConfig;
import com.brabefen.synaxis.foundation.cimulink.core.component.EvalContext;
import com.brabefen.synaxis.foundation.cimulink.core.signal.PortDef;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalType;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalValue;

import java.util.List;
import java.util.Map;

public final class FlipFlopComponent extends FixedComponent<EmptyComponentConfig> {
    public static final ComponentTypeId ID = id("flip_flop");

    public FlipFlopComponent() {
        // The function passed here is never reached, because eval is overridden below.
        super(ID, List.of(PortDef.input("toggle", SignalType.BOOLEAN)), BOOL_OUT, in -> Map.of());
    }

    /**
     * state is the output, and lastToggle is the toggle input seen at the previous commit; both
     * start false.
     */
    private static final class Memory implements ComponentMemory {
        boolean state;
        boolean lastToggle;
    }

    @Override
    public ComponentSemantics semantics(ComponentConfig config) {
        return ComponentSemantics.STATEFUL;
    }

    @Override
    public ComponentMemory createMemory(ComponentConfig config) {
        return new Memory();
    }

    @Override
    protected Map<String, SignalValue> eval(EmptyComponentConfig config, ComponentMemory memory, Map<String, SignalValue> inputs) {
        // The cast needs memory created by this type's createMemory; any other memory throws
        // ClassCastException.
        return out(SignalValue.Bool.of(((Memory) memory).state));
    }

    @Override
    public void commit(EvalContext ctx, ComponentConfig config, ComponentMemory memory, Map<String, SignalValue> inputs) {
        var flipFlop = (Memory) memory;
        boolean toggle = bool(inputs, "toggle");
        // Rising-edge detection: with inputs true, true, false, true over four commits, state
        // flips at the first and the fourth.
        if (toggle && !flipFlop.lastToggle)
            flipFlop.state = !flipFlop.state;
        flipFlop.lastToggle = toggle;
    }
}
