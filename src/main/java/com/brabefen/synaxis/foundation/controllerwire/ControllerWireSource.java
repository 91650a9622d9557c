/*
 * Implemented by block entities that expose numbered output channels for wiring; channel indices
 * run from 0 up to channelCount() minus 1.
 */
package com.brabefen.synaxis.foundation.controllerwire;

public interface ControllerWireSource {
    int channelCount();

    String channelName(int channel);

    double channelValue(int channel);
}
