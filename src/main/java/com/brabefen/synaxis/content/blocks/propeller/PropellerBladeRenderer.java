package com.brabefen.synaxis.content.blocks.propeller;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

/**
 * Draws the block's model; the block has no moving parts of its own yet.
 */
public class PropellerBladeRenderer implements BlockEntityRenderer<PropellerBladeBlockEntity> {
    public PropellerBladeRenderer(BlockEntityRendererProvider.Context context) {
    }
}
