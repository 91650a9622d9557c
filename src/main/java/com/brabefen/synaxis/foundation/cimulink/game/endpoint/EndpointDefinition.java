/*
 * Describes what an endpoint exposes to circuits: its component type, the config and port schema
 * it runs with, and UI hints.
 */
package com.brabefen.synaxis.foundation.cimulink.game.endpoint;

import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentConfig;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentSchema;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentTypeId;

public record EndpointDefinition(
    ComponentTypeId componentType,
    ComponentConfig config,
    ComponentSchema schema,
    EndpointUiHints uiHints
) {
}
