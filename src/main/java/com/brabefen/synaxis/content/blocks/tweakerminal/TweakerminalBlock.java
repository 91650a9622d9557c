package com.brabefen.synaxis.content.blocks.tweakerminal;

import com.brabefen.synaxis.foundation.blockentity.NetworkEntityBlock;

public class TweakerminalBlock extends NetworkEntityBlock {
    public TweakerminalBlock(Properties properties) {
        super(properties);
    }
}
