package com.brabefen.synaxis.foundation.cimulink.view.graphcanvas;

/**
 * One port drawn on a graph canvas node.
 */
public interface GraphCanvasPortView {
    String portName();

    String typeLabel();
}
