/*
 * Identifies one port on a circuit node by the node id and port name, plus whether the port is an
 * output.
 */
package com.brabefen.synaxis.content.blocks.circuit;

record EndpointRef(String nodeId, String port, boolean output) {
}
