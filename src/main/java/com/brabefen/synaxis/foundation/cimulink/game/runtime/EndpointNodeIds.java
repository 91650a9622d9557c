package com.brabefen.synaxis.foundation.cimulink.game.runtime;

import com.brabefen.synaxis.foundation.cimulink.core.circuit.NodeId;
import com.brabefen.synaxis.foundation.cimulink.game.endpoint.EndpointId;

/**
 * The circuit node id of an endpoint in its network: the same for the same endpoint id, and a
 * valid Cimulink name.
 */
public final class EndpointNodeIds {
    private EndpointNodeIds() {
    }

    public static NodeId nodeId(EndpointId endpointId) {
        return NodeId.of("e_" + endpointId.value().toString().replace("-", ""));
    }
}
