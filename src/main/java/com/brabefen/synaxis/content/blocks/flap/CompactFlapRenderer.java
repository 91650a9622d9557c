package com.brabefen.synaxis.content.blocks.flap;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

/**
 * Draws the block's model; the block has no moving parts of its own yet.
 */
public class CompactFlapRenderer implements BlockEntityRenderer<CompactFlapBlockEntity> {
    public CompactFlapRenderer(BlockEntityRendererProvider.Context context) {
    }
}
