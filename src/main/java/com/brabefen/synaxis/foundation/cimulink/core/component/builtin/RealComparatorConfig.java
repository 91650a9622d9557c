/*
 * Holds a comparator's mode and tolerance. A null mode falls back to GREATER_THAN, and epsilon is
 * kept as given.
 */
package com.brabefen.synaxis.foundation.cimulink.core.component.builtin;

import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentConfig;

public record RealComparatorConfig(ComparisonMode mode, double epsilon) implements ComponentConfig {
    public RealComparatorConfig {
        if (mode == null)
            mode = ComparisonMode.GREATER_THAN;
    }
}
