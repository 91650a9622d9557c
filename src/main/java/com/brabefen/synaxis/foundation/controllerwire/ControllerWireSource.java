package com.brabefen.synaxis.foundation.controllerwire;

/**
 * A block entity whose input (a controller's buttons and axes) can drive controller wires, one
 * channel each.
 */
public interface ControllerWireSource {
    int channelCount();

    String channelName(int channel);

    double channelValue(int channel);
}
