/*
 * Describes an in-world endpoint by its id, location, display name, component definition and
 * runtime hooks.
 */
package com.brabefen.synaxis.foundation.cimulink.game.endpoint;

public interface CimulinkEndpoint {
    EndpointId id();

    EndpointAddress address();

    String displayName();

    EndpointDefinition definition();

    EndpointRuntimeBinding binding();
}
