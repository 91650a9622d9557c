package com.brabefen.synaxis.content.blocks.circuit;

/**
 * One port of a canvas component: output true for an output port, false for an input port.
 */
record EndpointRef(String nodeId, String port, boolean output) {
}
