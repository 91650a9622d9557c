package com.brabefen.synaxis.foundation.cimulink.game.endpoint;

import com.brabefen.synaxis.foundation.cimulink.core.component.ExecutionDomain;

/**
 * Per-tick work an endpoint does around its network's circuit step, for example reading the world
 * into its ports before the step or acting on its outputs after it.
 */
public interface EndpointRuntimeBinding {
    EndpointRuntimeBinding NONE = new EndpointRuntimeBinding() {
    };

    default boolean allowDomain(ExecutionDomain domain) {
        return true;
    }

    default void beforeCircuitTick(CimulinkEndpointContext context) {
    }

    default void afterCircuitTick(CimulinkEndpointContext context) {
    }
}
