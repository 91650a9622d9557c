/*
 * Declares the circuit diagram block; it adds nothing beyond passing its properties to the
 * networked entity block base.
 */
package com.brabefen.synaxis.content.blocks.circuitdiagram;

import com.brabefen.synaxis.foundation.blockentity.NetworkEntityBlock;

public class CircuitDiagramBlock extends NetworkEntityBlock {
    public CircuitDiagramBlock(Properties properties) {
        super(properties);
    }
}
