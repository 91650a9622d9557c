package com.brabefen.synaxis.foundation.cimulink.core.component.builtin;

import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentMemory;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentSchema;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentTypeId;
import com.brabefen.synaxis.foundation.cimulink.core.component.EmptyComponentConfig;
import com.brabefen.synaxis.foundation.cimulink.core.component.TypedComponentType;
import com.brabefen.synaxis.foundation.cimulink.core.signal.PortDef;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalValue;

import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

class FixedComponent extends TypedComponentType<EmptyComponentConfig> {
    private final ComponentSchema schema;
    private final UnaryOperator<Map<String, SignalValue>> function;

    FixedComponent(ComponentTypeId id, List<PortDef> inputs, List<PortDef> outputs, UnaryOperator<Map<String, SignalValue>> function) {
        super(id, EmptyComponentConfig.class, EmptyComponentConfig.INSTANCE);
        this.schema = ComponentSchema.of(inputs, outputs);
        this.function = function;
    }

    @Override
    protected ComponentSchema schemaOf(EmptyComponentConfig config) {
        return schema;
    }

    @Override
    protected Map<String, SignalValue> eval(EmptyComponentConfig config, ComponentMemory memory, Map<String, SignalValue> inputs) {
        return function.apply(inputs);
    }
}
