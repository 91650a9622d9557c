/*
 * Adapts a named, typed port to the canvas port view. Its type label is the signal kind's enum
 * name, or empty when the type is null.
 */
package com.brabefen.synaxis.content.blocks.circuit;

import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalType;
import com.brabefen.synaxis.foundation.cimulink.view.graphcanvas.GraphCanvasPortView;

record CanvasPort(String name, SignalType type) implements GraphCanvasPortView {
    @Override
    public String portName() {
        return name;
    }

    @Override
    public String typeLabel() {
        return type == null ? "" : type.kind().name();
    }
}
