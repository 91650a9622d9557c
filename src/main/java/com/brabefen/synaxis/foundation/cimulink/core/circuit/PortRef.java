/*
 * Names one port on one node; the pseudo-nodes NodeId.PUBLIC_INPUTS and PUBLIC_OUTPUTS stand for a
 * circuit's public inputs and outputs.
 */
package com.brabefen.synaxis.foundation.cimulink.core.circuit;

public record PortRef(NodeId node, String port) {
    public static PortRef of(NodeId node, String port) {
        return new PortRef(node, port);
    }

    public static PortRef publicInput(String port) {
        return new PortRef(NodeId.PUBLIC_INPUTS, port);
    }

    public static PortRef publicOutput(String port) {
        return new PortRef(NodeId.PUBLIC_OUTPUTS, port);
    }

    /**
     * Compares by node id only, so the port name does not matter here.
     */
    public boolean isPublicInput() {
        return NodeId.PUBLIC_INPUTS.equals(node);
    }

    public boolean isPublicOutput() {
        return NodeId.PUBLIC_OUTPUTS.equals(node);
    }

    @Override
    public String toString() {
        return node + "." + port;
    }
}
