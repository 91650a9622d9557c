/*
 * A directed link between two ports, printed as "from -> to".
 */
package com.brabefen.synaxis.foundation.cimulink.core.circuit;

public record LinkDef(PortRef from, PortRef to) {
    @Override
    public String toString() {
        return from + " -> " + to;
    }
}
