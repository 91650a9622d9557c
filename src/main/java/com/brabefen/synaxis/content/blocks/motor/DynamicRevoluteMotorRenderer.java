package com.brabefen.synaxis.content.blocks.motor;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

/**
 * Draws the block's model; the block has no moving parts of its own yet.
 */
public class DynamicRevoluteMotorRenderer implements BlockEntityRenderer<DynamicRevoluteMotorBlockEntity> {
    public DynamicRevoluteMotorRenderer(BlockEntityRendererProvider.Context context) {
    }
}
