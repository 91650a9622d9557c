package com.brabefen.synaxis.foundation.cimulink.view.graphcanvas;

import java.util.List;

import net.minecraft.network.chat.Component;

/**
 * One node on a graph canvas, placed on grid cells. portRefs lists the inputs first, then the
 * outputs, in the order of inputPorts and outputPorts.
 */
public interface GraphCanvasNodeView<E> {
    String nodeId();

    Component nodeTitle();

    String nodeSubtitle();

    List<? extends GraphCanvasPortView> inputPorts();

    List<? extends GraphCanvasPortView> outputPorts();

    List<E> portRefs();

    int col();

    int row();

    int colSpan();

    int rowSpan();
}
