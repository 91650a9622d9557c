/*
 * Declares one Luacuit input port and whether a default was declared for it. The constructor
 * rejects a null port and any port whose direction is not INPUT.
 */
package com.brabefen.synaxis.foundation.cimulink.game.lua;

import com.brabefen.synaxis.foundation.cimulink.core.signal.PortDef;
import com.brabefen.synaxis.foundation.cimulink.core.signal.PortDirection;

public record LuacuitInputDeclaration(PortDef port, boolean defaultDeclared) {
    public LuacuitInputDeclaration {
        if (port == null) {
            throw new IllegalArgumentException("Luacuit input declaration requires a port");
        }
        if (port.direction() != PortDirection.INPUT) {
            throw new IllegalArgumentException("Luacuit input declaration port must be an input");
        }
    }
}
