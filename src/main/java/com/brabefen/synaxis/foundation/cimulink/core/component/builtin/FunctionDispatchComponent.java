/*
 * Applies one configurable single-argument math function to a real input and emits the real
 * result. The port layout does not depend on the configuration, so the schema lambda ignores its
 * argument and returns the shared SCHEMA.
 */
package com.brabefen.synaxis.foundation.cimulink.core.component.builtin;

import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentSchema;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentTypeId;
import com.brabefen.synaxis.foundation.cimulink.core.signal.PortDef;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalType;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalValue;

import java.util.List;

public final class FunctionDispatchComponent extends FixedComponent<FunctionDispatchConfig> {
    public static final ComponentTypeId ID = id("function_dispatch");
    private static final ComponentSchema SCHEMA = ComponentSchema.of(List.of(PortDef.input("in", SignalType.REAL)), REAL_OUT);

    public FunctionDispatchComponent() {
        // A new component starts with ABS, so an unconfigured node outputs the absolute value of
        // its input; for example, -2.5 gives 2.5.
        super(ID, FunctionDispatchConfig.class, new FunctionDispatchConfig(RealFunction.ABS), config -> SCHEMA,
            (config, inputs) -> out(new SignalValue.Real(config.function().apply(real(inputs, "in")))));
    }
}
