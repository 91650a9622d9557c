package com.brabefen.synaxis.foundation.cimulink.core.component.builtin;

import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentMemory;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentSchema;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentTypeId;
import com.brabefen.synaxis.foundation.cimulink.core.component.TypedComponentType;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalValue;

import java.util.List;
import java.util.Map;

public final class BoolConstantComponent extends TypedComponentType<BoolConstantConfig> {
    public static final ComponentTypeId ID = Builtins.id("bool_constant");

    public BoolConstantComponent() {
        super(ID, BoolConstantConfig.class, new BoolConstantConfig(false));
    }

    @Override
    protected ComponentSchema schemaOf(BoolConstantConfig config) {
        return ComponentSchema.of(List.of(), Builtins.BOOL_OUT);
    }

    @Override
    protected Map<String, SignalValue> eval(BoolConstantConfig config, ComponentMemory memory, Map<String, SignalValue> inputs) {
        return Builtins.out(SignalValue.Bool.of(config.value()));
    }
}
