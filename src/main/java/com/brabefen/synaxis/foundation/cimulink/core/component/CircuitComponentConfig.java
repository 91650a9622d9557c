/*
 * Config holding a nested circuit definition; a null definition becomes CircuitDefinition.EMPTY,
 * so definition() never returns null.
 */
package com.brabefen.synaxis.foundation.cimulink.core.component;

import com.brabefen.synaxis.foundation.cimulink.core.circuit.CircuitDefinition;

public record CircuitComponentConfig(CircuitDefinition definition) implements ComponentConfig {
    public CircuitComponentConfig {
        if (definition == null)
            definition = CircuitDefinition.EMPTY;
    }
}
