package com.brabefen.synaxis.foundation.cimulink.core.component.builtin;

import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentMemory;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentSchema;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentTypeId;
import com.brabefen.synaxis.foundation.cimulink.core.component.TypedComponentType;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalType;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalValue;

import java.util.Map;

public final class FlexibleBooleanComponent extends TypedComponentType<FlexibleBooleanConfig> {
    public static final ComponentTypeId ID = Builtins.id("flexible_boolean");

    public FlexibleBooleanComponent() {
        super(ID, FlexibleBooleanConfig.class, new FlexibleBooleanConfig(BooleanOperation.AND, 2));
    }

    @Override
    protected ComponentSchema schemaOf(FlexibleBooleanConfig config) {
        return ComponentSchema.of(Builtins.numbered(config.inputCount(), SignalType.BOOLEAN), Builtins.BOOL_OUT);
    }

    @Override
    protected Map<String, SignalValue> eval(FlexibleBooleanConfig config, ComponentMemory memory, Map<String, SignalValue> inputs) {
        int trueCount = 0;
        for (int i = 0; i < config.inputCount(); i++)
            if (Builtins.bool(inputs, "in" + i))
                trueCount++;
        return Builtins.out(SignalValue.Bool.of(config.operation().apply(trueCount, config.inputCount())));
    }
}
