/*
 * Read side of a canvas node: its id, title and subtitle, input and output port lists, and its
 * position and size in grid cells.
 */
package com.brabefen.synaxis.foundation.cimulink.view.graphcanvas;

import java.util.List;

import net.minecraft.network.chat.Component;

public interface GraphCanvasNodeView<E> {
    String nodeId();

    Component nodeTitle();

    String nodeSubtitle();

    List<? extends GraphCanvasPortView> inputPorts();

    List<? extends GraphCanvasPortView> outputPorts();

    /**
     * Must list input refs first, then output refs, in the same order as inputPorts and
     * outputPorts, because GraphCanvasElement.port maps indices that way.
     */
    List<E> portRefs();

    int col();

    int row();

    int colSpan();

    int rowSpan();
}
