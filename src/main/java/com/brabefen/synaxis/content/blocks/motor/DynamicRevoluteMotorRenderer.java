/*
 * Renderer for the dynamic revolute motor block entity; its constructor keeps nothing from the
 * provider context.
 */
package com.brabefen.synaxis.content.blocks.motor;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

public class DynamicRevoluteMotorRenderer implements BlockEntityRenderer<DynamicRevoluteMotorBlockEntity> {
    public DynamicRevoluteMotorRenderer(BlockEntityRendererProvider.Context context) {
    }
}
