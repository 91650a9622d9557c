/*
 * Multiplies each real input by its configured weight and adds the products. The size of the
 * weight list sets how many inputs the schema has, and a new component sums two inputs with weight
 * 1.
 */
package com.brabefen.synaxis.foundation.cimulink.core.component.builtin;

import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentSchema;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentTypeId;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalType;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalValue;

import java.util.List;

public final class WeightedSumComponent extends FixedComponent<WeightedSumConfig> {
    public static final ComponentTypeId ID = id("weighted_sum");

    public WeightedSumComponent() {
        super(ID, WeightedSumConfig.class, new WeightedSumConfig(List.of(1.0, 1.0)),
            config -> ComponentSchema.of(numbered(config.weights().size(), SignalType.REAL), REAL_OUT),
            (config, inputs) -> {
                double sum = 0;
                // Input i is read from the port named "in" followed by i. With weights [2, -1],
                // in0 = 3 and in1 = 4, the sum is 2·3 − 1·4 = 2.
                for (int i = 0; i < config.weights().size(); i++)
                    sum += config.weights().get(i) * real(inputs, "in" + i);
                return out(new SignalValue.Real(sum));
            });
    }
}
