/*
 * Bundles what a compiled node carries: its id, a resolved ComponentType rather than a type id,
 * and the config, schema and semantics. CompiledCircuit maps node ids to these.
 */
package com.brabefen.synaxis.foundation.cimulink.core.circuit;

import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentConfig;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentSchema;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentSemantics;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentType;

public record NodeExecution(
    NodeId id,
    ComponentType type,
    ComponentConfig config,
    ComponentSchema schema,
    ComponentSemantics semantics
) {
}
