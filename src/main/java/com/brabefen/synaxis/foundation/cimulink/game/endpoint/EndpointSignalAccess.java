/*
 * Reads an endpoint's current input or output signal by port name.
 */
package com.brabefen.synaxis.foundation.cimulink.game.endpoint;

import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalValue;

public interface EndpointSignalAccess {
    SignalValue input(String port);

    SignalValue output(String port);
}
