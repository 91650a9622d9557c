/*
 * Empty record of endpoint UI hints, shared through the single EMPTY instance.
 */
package com.brabefen.synaxis.foundation.cimulink.game.endpoint;

public record EndpointUiHints() {
    public static final EndpointUiHints EMPTY = new EndpointUiHints();
}
