/*
 * Types the generic graph canvas to canvas components, links and endpoint refs, and gives it a
 * fixed element id.
 */
package com.brabefen.synaxis.content.blocks.circuit;

import com.brabefen.synaxis.foundation.cimulink.view.graphcanvas.GraphCanvasElement;

final class CircuitEditorCanvas extends GraphCanvasElement<CanvasComponent, CanvasLink, EndpointRef> {
    CircuitEditorCanvas(CircuitEditorState state, float viewportWidth, float viewportHeight) {
        super(state, "circuit_editor_canvas", viewportWidth, viewportHeight);
    }
}
