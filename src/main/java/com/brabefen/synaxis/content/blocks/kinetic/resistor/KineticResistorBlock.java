/*
 * Declares the kinetic resistor block; it only passes its properties to the networked entity block
 * base.
 */
package com.brabefen.synaxis.content.blocks.kinetic.resistor;

import com.brabefen.synaxis.foundation.blockentity.NetworkEntityBlock;

public class KineticResistorBlock extends NetworkEntityBlock {
    public KineticResistorBlock(Properties properties) {
        super(properties);
    }
}
