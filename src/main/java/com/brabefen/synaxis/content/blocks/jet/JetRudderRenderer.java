/*
 * Renderer for the jet rudder block entity; its constructor keeps nothing from the provider
 * context.
 */
package com.brabefen.synaxis.content.blocks.jet;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

public class JetRudderRenderer implements BlockEntityRenderer<JetRudderBlockEntity> {
    public JetRudderRenderer(BlockEntityRendererProvider.Context context) {
    }
}
