/*
 * Compares two real inputs using a configurable ComparisonMode and tolerance, and emits a boolean.
 */
package com.brabefen.synaxis.foundation.cimulink.core.component.builtin;

import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentSchema;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentTypeId;
import com.brabefen.synaxis.foundation.cimulink.core.signal.PortDef;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalType;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalValue;

import java.util.List;

public final class RealComparatorComponent extends FixedComponent<RealComparatorConfig> {
    public static final ComponentTypeId ID = id("real_comparator");
    private static final ComponentSchema SCHEMA = ComponentSchema.of(
        List.of(PortDef.input("a", SignalType.REAL), PortDef.input("b", SignalType.REAL)), BOOL_OUT);

    public RealComparatorComponent() {
        // A new component starts with GREATER_THAN and epsilon 0. Both inputs and the config's
        // epsilon go to the mode's test. Bool.of wraps the result, so one of the two shared
        // instances is returned. The schema is the same for every config.
        super(ID, RealComparatorConfig.class, new RealComparatorConfig(ComparisonMode.GREATER_THAN, 0), config -> SCHEMA,
            (config, inputs) -> out(SignalValue.Bool.of(config.mode().test(real(inputs, "a"), real(inputs, "b"), config.epsilon()))));
    }
}
