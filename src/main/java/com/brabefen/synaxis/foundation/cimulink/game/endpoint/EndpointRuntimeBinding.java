/*
 * Hooks an endpoint into circuit execution. By default every execution domain is allowed and
 * nothing happens before or after a tick, and NONE keeps all of those defaults.
 */
package com.brabefen.synaxis.foundation.cimulink.game.endpoint;

import com.brabefen.synaxis.foundation.cimulink.core.component.ExecutionDomain;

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
