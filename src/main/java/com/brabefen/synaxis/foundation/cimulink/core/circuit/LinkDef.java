package com.brabefen.synaxis.foundation.cimulink.core.circuit;

/** A wire from a node output (or public input) to a node input (or public output). */
public record LinkDef(PortRef from, PortRef to) {
    @Override
    public String toString() {
        return from + " -> " + to;
    }
}
