package com.brabefen.synaxis.foundation.cimulink.game.endpoint;

/**
 * Presentation hints a kind may give its endpoint; none are defined yet.
 */
public record EndpointUiHints() {
    public static final EndpointUiHints EMPTY = new EndpointUiHints();
}
