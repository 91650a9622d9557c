/*
 * Renderer for the propeller blade block entity; its constructor keeps nothing from the provider
 * context it is given.
 */
package com.brabefen.synaxis.content.blocks.propeller;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

public class PropellerBladeRenderer implements BlockEntityRenderer<PropellerBladeBlockEntity> {
    public PropellerBladeRenderer(BlockEntityRendererProvider.Context context) {
    }
}
