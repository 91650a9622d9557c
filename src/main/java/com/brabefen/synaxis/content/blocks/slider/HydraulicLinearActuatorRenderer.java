package com.brabefen.synaxis.content.blocks.slider;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

/**
 * Draws the block's model; the block has no moving parts of its own yet.
 */
public class HydraulicLinearActuatorRenderer implements BlockEntityRenderer<HydraulicLinearActuatorBlockEntity> {
    public HydraulicLinearActuatorRenderer(BlockEntityRendererProvider.Context context) {
    }
}
