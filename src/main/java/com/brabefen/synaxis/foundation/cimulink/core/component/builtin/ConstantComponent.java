package com.brabefen.synaxis.foundation.cimulink.core.component.builtin;

import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentMemory;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentSchema;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentTypeId;
import com.brabefen.synaxis.foundation.cimulink.core.component.TypedComponentType;
import com.brabefen.synaxis.foundation.cimulink.core.signal.PortDef;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalValue;

import java.util.List;
import java.util.Map;

public final class ConstantComponent extends TypedComponentType<ConstantConfig> {
    public static final ComponentTypeId ID = Builtins.id("constant");

    public ConstantComponent() {
        super(ID, ConstantConfig.class, ConstantConfig.DEFAULT);
    }

    @Override
    protected ComponentSchema schemaOf(ConstantConfig config) {
        return ComponentSchema.of(List.of(), List.of(PortDef.output("out", config.type().type())));
    }

    @Override
    protected Map<String, SignalValue> eval(ConstantConfig config, ComponentMemory memory, Map<String, SignalValue> inputs) {
        return Builtins.out(config.value());
    }
}
