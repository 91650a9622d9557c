/*
 * Holds the input weights. A null or empty list becomes [1.0], and any other list is copied into
 * an unmodifiable one.
 */
package com.brabefen.synaxis.foundation.cimulink.core.component.builtin;

import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentConfig;

import java.util.List;

public record WeightedSumConfig(List<Double> weights) implements ComponentConfig {
    public WeightedSumConfig {
        weights = weights == null || weights.isEmpty() ? List.of(1.0) : List.copyOf(weights);
    }
}
