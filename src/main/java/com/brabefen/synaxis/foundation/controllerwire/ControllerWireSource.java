package com.brabefen.synaxis.foundation.controllerwire;

/**
 * A block entity whose input (a controller's buttons and axes) can drive controller wires, one
 * channel each.
 */
public interface ControllerWireSource {
    int channelCount();

    String channelName(int channel);

    /**
     * 0 or 1 for a button, -1 to 1 for an axis; 0 for a channel out of range.
     */
    double channelValue(int channel);
}
