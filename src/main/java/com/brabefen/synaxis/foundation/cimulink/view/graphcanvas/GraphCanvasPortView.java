/*
 * Label data for one port on a canvas node.
 */
package com.brabefen.synaxis.foundation.cimulink.view.graphcanvas;

public interface GraphCanvasPortView {
    String portName();

    String typeLabel();
}
