package com.brabefen.synaxis.foundation.cimulink.game.endpoint;

/**
 * One node of a Cimulink network in the world: a component with ports at an address.
 */
public interface CimulinkEndpoint {
    EndpointId id();

    EndpointAddress address();

    String displayName();

    EndpointDefinition definition();

    EndpointRuntimeBinding binding();
}
