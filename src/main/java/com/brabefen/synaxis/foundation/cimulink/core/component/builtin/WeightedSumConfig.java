package com.brabefen.synaxis.foundation.cimulink.core.component.builtin;

import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentConfig;

import java.util.List;

/** One weight per input; at least one input. */
public record WeightedSumConfig(List<Double> weights) implements ComponentConfig {
    public WeightedSumConfig {
        weights = weights == null || weights.isEmpty() ? List.of(1.0) : List.copyOf(weights);
    }
}
