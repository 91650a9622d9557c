/*
 * Holds the single number a constant component outputs; any double is accepted.
 */
package com.brabefen.synaxis.foundation.cimulink.core.component.builtin;

import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentConfig;

public record RealConstantConfig(double value) implements ComponentConfig {
}
