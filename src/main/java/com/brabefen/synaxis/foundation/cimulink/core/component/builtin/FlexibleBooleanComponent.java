/*
 * Boolean gate with a configurable operation and input count. The schema has boolean inputs
 * starting at in0, and evaluation counts the true inputs and passes that count to
 * BooleanOperation.apply; the default is a two-input AND.
 */
package com.brabefen.synaxis.foundation.cimulink.core.component.builtin;

import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentSchema;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentTypeId;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalType;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalValue;

public final class FlexibleBooleanComponent extends FixedComponent<FlexibleBooleanConfig> {
    public static final ComponentTypeId ID = id("flexible_boolean");

    public FlexibleBooleanComponent() {
        super(ID, FlexibleBooleanConfig.class, new FlexibleBooleanConfig(BooleanOperation.AND, 2),
            config -> ComponentSchema.of(numbered(config.inputCount(), SignalType.BOOLEAN), BOOL_OUT),
            (config, inputs) -> {
                // Only in0 to in(inputCount-1) are counted, so extra keys are ignored and missing
                // ones count as false; NOR over 3 inputs with none true outputs true.
                int trueCount = 0;
                for (int i = 0; i < config.inputCount(); i++)
                    if (bool(inputs, "in" + i))
                        trueCount++;
                return out(SignalValue.Bool.of(config.operation().apply(trueCount, config.inputCount())));
            });
    }
}
