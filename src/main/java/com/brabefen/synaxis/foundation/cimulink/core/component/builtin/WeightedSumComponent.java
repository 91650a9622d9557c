package com.brabefen.synaxis.foundation.cimulink.core.component.builtin;

import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentMemory;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentSchema;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentTypeId;
import com.brabefen.synaxis.foundation.cimulink.core.component.TypedComponentType;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalType;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalValue;

import java.util.List;
import java.util.Map;

public final class WeightedSumComponent extends TypedComponentType<WeightedSumConfig> {
    public static final ComponentTypeId ID = Builtins.id("weighted_sum");

    public WeightedSumComponent() {
        super(ID, WeightedSumConfig.class, new WeightedSumConfig(List.of(1.0, 1.0)));
    }

    @Override
    protected ComponentSchema schemaOf(WeightedSumConfig config) {
        return ComponentSchema.of(Builtins.numbered(config.weights().size(), SignalType.REAL), Builtins.REAL_OUT);
    }

    @Override
    protected Map<String, SignalValue> eval(WeightedSumConfig config, ComponentMemory memory, Map<String, SignalValue> inputs) {
        double sum = 0;
        for (int i = 0; i < config.weights().size(); i++)
            sum += config.weights().get(i) * Builtins.real(inputs, "in" + i);
        return Builtins.out(new SignalValue.Real(sum));
    }
}
