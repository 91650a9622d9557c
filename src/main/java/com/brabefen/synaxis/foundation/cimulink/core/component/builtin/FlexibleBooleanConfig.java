/*
 * Gate settings: a null operation becomes AND, and inputCount is clamped into 1 to 8, so 0 becomes
 * 1 and 12 becomes 8.
 */
package com.brabefen.synaxis.foundation.cimulink.core.component.builtin;

import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentConfig;

public record FlexibleBooleanConfig(BooleanOperation operation, int inputCount) implements ComponentConfig {
    public static final int MAX_INPUTS = 8;

    public FlexibleBooleanConfig {
        if (operation == null)
            operation = BooleanOperation.AND;
        inputCount = Math.clamp(inputCount, 1, MAX_INPUTS);
    }
}
