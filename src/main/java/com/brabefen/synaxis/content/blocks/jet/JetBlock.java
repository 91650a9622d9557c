/*
 * Declares the jet block, adding nothing beyond the networked entity block base.
 */
package com.brabefen.synaxis.content.blocks.jet;

import com.brabefen.synaxis.foundation.blockentity.NetworkEntityBlock;

public class JetBlock extends NetworkEntityBlock {
    public JetBlock(Properties properties) {
        super(properties);
    }
}
