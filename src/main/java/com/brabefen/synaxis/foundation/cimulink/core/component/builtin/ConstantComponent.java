/*
 * Component with no inputs and one output "out", whose signal type is the one the config's mode
 * reports. It carries the value built by ConstantConfig.value; the default is REAL 0, and the type
 * id is synaxis:constant.
 */
package com.brabefen.synaxis.foundation.cimulink.core.component.builtin;

import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentSchema;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentTypeId;
import com.brabefen.synaxis.foundation.cimulink.core.signal.PortDef;

import java.util.List;

public final class ConstantComponent extends FixedComponent<ConstantConfig> {
    public static final ComponentTypeId ID = id("constant");

    public ConstantComponent() {
        super(ID, ConstantConfig.class, ConstantConfig.DEFAULT,
            config -> ComponentSchema.of(List.of(), List.of(PortDef.output("out", config.type().type()))),
            (config, inputs) -> out(config.value()));
    }
}
