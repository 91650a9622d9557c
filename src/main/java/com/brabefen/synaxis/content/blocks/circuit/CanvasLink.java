package com.brabefen.synaxis.content.blocks.circuit;

record CanvasLink(EndpointRef from, EndpointRef to) {
    String key() {
        return from.nodeId() + "." + from.port() + "->" + to.nodeId() + "." + to.port();
    }

    boolean touches(String nodeId) {
        return from.nodeId().equals(nodeId) || to.nodeId().equals(nodeId);
    }
}
