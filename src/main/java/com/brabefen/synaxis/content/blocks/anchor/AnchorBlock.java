/*
 * An anchor block: a NetworkEntityBlock that adds nothing beyond its constructor.
 */
package com.brabefen.synaxis.content.blocks.anchor;

import com.brabefen.synaxis.foundation.blockentity.NetworkEntityBlock;

public class AnchorBlock extends NetworkEntityBlock {
    public AnchorBlock(Properties properties) {
        super(properties);
    }
}
