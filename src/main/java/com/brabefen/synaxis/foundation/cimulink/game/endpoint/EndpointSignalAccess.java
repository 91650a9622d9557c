package com.brabefen.synaxis.foundation.cimulink.game.endpoint;

import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalValue;

/**
 * An endpoint's view of its own ports in the running network.
 */
public interface EndpointSignalAccess {
    SignalValue input(String port);

    SignalValue output(String port);
}
