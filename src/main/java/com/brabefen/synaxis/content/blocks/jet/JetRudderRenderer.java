package com.brabefen.synaxis.content.blocks.jet;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

/**
 * Draws the block's model; the block has no moving parts of its own yet.
 */
public class JetRudderRenderer implements BlockEntityRenderer<JetRudderBlockEntity> {
    public JetRudderRenderer(BlockEntityRendererProvider.Context context) {
    }
}
