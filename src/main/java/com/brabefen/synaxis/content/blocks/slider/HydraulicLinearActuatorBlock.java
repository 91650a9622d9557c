/*
 * Declares the hydraulic linear actuator block; it only passes its properties to the networked
 * entity block base.
 */
package com.brabefen.synaxis.content.blocks.slider;

import com.brabefen.synaxis.foundation.blockentity.NetworkEntityBlock;

public class HydraulicLinearActuatorBlock extends NetworkEntityBlock {
    public HydraulicLinearActuatorBlock(Properties properties) {
        super(properties);
    }
}
