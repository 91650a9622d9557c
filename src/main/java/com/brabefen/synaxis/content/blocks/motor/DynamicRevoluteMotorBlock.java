/*
 * Declares the dynamic revolute motor block; it only passes its properties to the networked entity
 * block base.
 */
package com.brabefen.synaxis.content.blocks.motor;

import com.brabefen.synaxis.foundation.blockentity.NetworkEntityBlock;

public class DynamicRevoluteMotorBlock extends NetworkEntityBlock {
    public DynamicRevoluteMotorBlock(Properties properties) {
        super(properties);
    }
}
