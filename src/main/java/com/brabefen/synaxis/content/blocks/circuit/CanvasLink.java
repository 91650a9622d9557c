/*
 * Records a directed canvas link from an output endpoint to an input endpoint.
 */
package com.brabefen.synaxis.content.blocks.circuit;

import com.brabefen.synaxis.foundation.cimulink.view.graphcanvas.GraphCanvasElement;

record CanvasLink(EndpointRef from, EndpointRef to) implements GraphCanvasElement.Link<EndpointRef> {
    @Override
    public String key() {
        // Produces a key such as "a.out->b.in" for a link from a/out to b/in. The editor finds its
        // selected and deleted links by this string.
        return from.nodeId() + "." + from.port() + "->" + to.nodeId() + "." + to.port();
    }

    /**
     * True if either end of the link sits on the given node, which is how links are dropped along
     * with a removed component.
     */
    boolean touches(String nodeId) {
        return from.nodeId().equals(nodeId) || to.nodeId().equals(nodeId);
    }
}
