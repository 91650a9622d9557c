/*
 * Renderer for the compact flap block entity; its constructor keeps nothing from the provider
 * context.
 */
package com.brabefen.synaxis.content.blocks.flap;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

public class CompactFlapRenderer implements BlockEntityRenderer<CompactFlapBlockEntity> {
    public CompactFlapRenderer(BlockEntityRendererProvider.Context context) {
    }
}
