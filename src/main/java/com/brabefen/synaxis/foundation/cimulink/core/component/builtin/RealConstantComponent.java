/*
 * Source component with no inputs that outputs the real number stored in its config.
 */
package com.brabefen.synaxis.foundation.cimulink.core.component.builtin;

import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentSchema;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentTypeId;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalValue;

import java.util.List;

public final class RealConstantComponent extends FixedComponent<RealConstantConfig> {
    public static final ComponentTypeId ID = id("real_constant");

    public RealConstantComponent() {
        // The schema has an empty input list. A new component outputs 0 until its config holds
        // another value.
        super(ID, RealConstantConfig.class, new RealConstantConfig(0), config -> ComponentSchema.of(List.of(), REAL_OUT),
            (config, inputs) -> out(new SignalValue.Real(config.value())));
    }
}
