/*
 * Declares the jet rudder block, adding nothing beyond the networked entity block base.
 */
package com.brabefen.synaxis.content.blocks.jet;

import com.brabefen.synaxis.foundation.blockentity.NetworkEntityBlock;

public class JetRudderBlock extends NetworkEntityBlock {
    public JetRudderBlock(Properties properties) {
        super(properties);
    }
}
