package com.brabefen.synaxis.foundation.cimulink.core.component.builtin;

import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentMemory;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentSchema;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentTypeId;
import com.brabefen.synaxis.foundation.cimulink.core.component.TypedComponentType;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalValue;

import java.util.List;
import java.util.Map;

public final class RealConstantComponent extends TypedComponentType<RealConstantConfig> {
    public static final ComponentTypeId ID = Builtins.id("real_constant");

    public RealConstantComponent() {
        super(ID, RealConstantConfig.class, new RealConstantConfig(0));
    }

    @Override
    protected ComponentSchema schemaOf(RealConstantConfig config) {
        return ComponentSchema.of(List.of(), Builtins.REAL_OUT);
    }

    @Override
    protected Map<String, SignalValue> eval(RealConstantConfig config, ComponentMemory memory, Map<String, SignalValue> inputs) {
        return Builtins.out(new SignalValue.Real(config.value()));
    }
}
