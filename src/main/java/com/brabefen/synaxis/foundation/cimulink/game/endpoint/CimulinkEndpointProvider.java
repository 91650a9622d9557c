/*
 * Implemented by objects that can hand out their circuit endpoint.
 */
package com.brabefen.synaxis.foundation.cimulink.game.endpoint;

public interface CimulinkEndpointProvider {
    CimulinkEndpoint endpoint();
}
