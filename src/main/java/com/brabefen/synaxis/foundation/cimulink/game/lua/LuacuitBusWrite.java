/*
 * One bus write requested by a script, checked when built: the device name must not be blank, the
 * port name must pass CimulinkNames.requireName, and the value must not be null.
 */
package com.brabefen.synaxis.foundation.cimulink.game.lua;

import com.brabefen.synaxis.foundation.cimulink.core.CimulinkNames;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalValue;

public record LuacuitBusWrite(String deviceName, String portName, SignalValue value) {
    public LuacuitBusWrite {
        if (deviceName == null || deviceName.isBlank()) {
            throw new IllegalArgumentException("Luacuit bus device name cannot be blank");
        }
        CimulinkNames.requireName(portName, "Luacuit bus port");
        if (value == null) {
            throw new IllegalArgumentException("Luacuit bus value cannot be null for " + deviceName);
        }
    }
}
