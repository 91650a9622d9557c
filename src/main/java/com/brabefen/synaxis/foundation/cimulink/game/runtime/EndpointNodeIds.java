/*
 * Builds a circuit node id from an endpoint's UUID by prefixing "e_" and removing the hyphens. For
 * example, 123e4567-e89b-12d3-a456-426614174000 becomes e_123e4567e89b12d3a456426614174000.
 */
package com.brabefen.synaxis.foundation.cimulink.game.runtime;

import com.brabefen.synaxis.foundation.cimulink.core.circuit.NodeId;
import com.brabefen.synaxis.foundation.cimulink.game.endpoint.EndpointId;

public final class EndpointNodeIds {
    private EndpointNodeIds() {
    }

    public static NodeId nodeId(EndpointId endpointId) {
        return NodeId.of("e_" + endpointId.value().toString().replace("-", ""));
    }
}
