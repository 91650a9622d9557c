package com.brabefen.synaxis.content.blocks.controlchair;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

/**
 * Draws the block's model; the chair has no moving parts of its own yet.
 */
public class ControlChairRenderer implements BlockEntityRenderer<ControlChairBlockEntity> {
    public ControlChairRenderer(BlockEntityRendererProvider.Context context) {
    }
}
