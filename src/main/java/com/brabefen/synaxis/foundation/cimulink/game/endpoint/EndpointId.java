/*
 * Wraps a UUID as an endpoint id. random draws a fresh random UUID, and toString prints only the
 * bare UUID.
 */
package com.brabefen.synaxis.foundation.cimulink.game.endpoint;

import java.util.UUID;

public record EndpointId(UUID value) {
    public static EndpointId random() {
        return new EndpointId(UUID.randomUUID());
    }

    public static EndpointId of(UUID value) {
        return new EndpointId(value);
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
