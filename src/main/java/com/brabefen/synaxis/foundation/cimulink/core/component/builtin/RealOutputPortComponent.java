/*
 * Sink with one real input named "in" and no outputs. Its evaluator always returns an empty map,
 * so the component only consumes a value.
 */
package com.brabefen.synaxis.foundation.cimulink.core.component.builtin;

import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentTypeId;
import com.brabefen.synaxis.foundation.cimulink.core.component.EmptyComponentConfig;
import com.brabefen.synaxis.foundation.cimulink.core.signal.PortDef;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalType;

import java.util.List;
import java.util.Map;

public final class RealOutputPortComponent extends FixedComponent<EmptyComponentConfig> {
    public static final ComponentTypeId ID = id("real_output_port");

    public RealOutputPortComponent() {
        // The output list and the result map are both empty and unmodifiable.
        super(ID, List.of(PortDef.input("in", SignalType.REAL)), List.of(), inputs -> Map.of());
    }
}
