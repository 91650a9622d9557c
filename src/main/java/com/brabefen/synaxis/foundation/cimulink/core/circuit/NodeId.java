/*
 * Wraps a non-blank string naming a circuit node, with two predefined ids for the public input and
 * output pseudo-nodes.
 */
package com.brabefen.synaxis.foundation.cimulink.core.circuit;

public record NodeId(String value) {
    public static final NodeId PUBLIC_INPUTS = new NodeId("@in");
    public static final NodeId PUBLIC_OUTPUTS = new NodeId("@out");

    /**
     * Null, empty and whitespace-only values throw IllegalArgumentException.
     */
    public NodeId {
        if (value == null || value.isBlank())
            throw new IllegalArgumentException("Node id cannot be blank");
    }

    public static NodeId of(String value) {
        return new NodeId(value);
    }

    /**
     * True for ids beginning with "@"; both predefined ids qualify.
     */
    public boolean reserved() {
        return value.startsWith("@");
    }

    @Override
    public String toString() {
        return value;
    }
}
