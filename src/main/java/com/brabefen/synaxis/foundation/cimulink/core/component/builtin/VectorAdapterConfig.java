/*
 * Holds a vector adapter's conversion direction. A null mode falls back to VEC3_TO_QUATERNION,
 * which is also the default for a new component.
 */
package com.brabefen.synaxis.foundation.cimulink.core.component.builtin;

import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentConfig;

public record VectorAdapterConfig(VectorAdapterMode mode) implements ComponentConfig {
    public VectorAdapterConfig {
        if (mode == null)
            mode = VectorAdapterMode.VEC3_TO_QUATERNION;
    }
}
