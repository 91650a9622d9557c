/*
 * Describes one named, typed input or output port and its default value.
 */
package com.brabefen.synaxis.foundation.cimulink.core.signal;

import com.brabefen.synaxis.foundation.cimulink.core.CimulinkNames;

public record PortDef(String name, SignalType type, PortDirection direction, SignalValue defaultValue) {
    public PortDef {
        CimulinkNames.requireName(name, "Port");
        // Without an explicit default, the type's own default is used. A default of a different
        // kind, such as a Bool default on a REAL port, is rejected with IllegalArgumentException.
        if (defaultValue == null)
            defaultValue = type.defaultValue();
        else if (defaultValue.kind() != type.kind())
            throw new IllegalArgumentException("Port " + name + " default " + defaultValue + " is not " + type);
    }

    public static PortDef input(String name, SignalType type) {
        return new PortDef(name, type, PortDirection.INPUT, null);
    }

    public static PortDef output(String name, SignalType type) {
        return new PortDef(name, type, PortDirection.OUTPUT, null);
    }
}
