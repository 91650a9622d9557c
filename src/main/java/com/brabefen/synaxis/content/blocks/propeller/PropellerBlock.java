/*
 * Declares the propeller block, adding nothing beyond the networked entity block base.
 */
package com.brabefen.synaxis.content.blocks.propeller;

import com.brabefen.synaxis.foundation.blockentity.NetworkEntityBlock;

public class PropellerBlock extends NetworkEntityBlock {
    public PropellerBlock(Properties properties) {
        super(properties);
    }
}
