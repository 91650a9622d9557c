/*
 * Component with no inputs and one boolean output "out" that carries the configured value on every
 * evaluation. The default config gives false, and its type id is synaxis:bool_constant.
 */
package com.brabefen.synaxis.foundation.cimulink.core.component.builtin;

import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentSchema;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentTypeId;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalValue;

import java.util.List;

public final class BoolConstantComponent extends FixedComponent<BoolConstantConfig> {
    public static final ComponentTypeId ID = id("bool_constant");

    public BoolConstantComponent() {
        super(ID, BoolConstantConfig.class, new BoolConstantConfig(false), config -> ComponentSchema.of(List.of(), BOOL_OUT),
            (config, inputs) -> out(SignalValue.Bool.of(config.value())));
    }
}
