/*
 * Holds the function a dispatch component applies. A null function is replaced by ABS, so the
 * record never holds null.
 */
package com.brabefen.synaxis.foundation.cimulink.core.component.builtin;

import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentConfig;

public record FunctionDispatchConfig(RealFunction function) implements ComponentConfig {
    public FunctionDispatchConfig {
        if (function == null)
            function = RealFunction.ABS;
    }
}
