/*
 * Holds a shifter's delay length, clamped to the range 1 to 64, so 0 becomes 1 and 100 becomes 64.
 */
package com.brabefen.synaxis.foundation.cimulink.core.component.builtin;

import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentConfig;

public record ShifterConfig(int length) implements ComponentConfig {
    public static final int MAX_LENGTH = 64;

    public ShifterConfig {
        length = Math.clamp(length, 1, MAX_LENGTH);
    }
}
