/*
 * Renderer for the control chair block entity; its constructor keeps nothing from the provider
 * context.
 */
package com.brabefen.synaxis.content.blocks.controlchair;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

public class ControlChairRenderer implements BlockEntityRenderer<ControlChairBlockEntity> {
    public ControlChairRenderer(BlockEntityRendererProvider.Context context) {
    }
}
