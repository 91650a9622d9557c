/*
 * Renderer for the hydraulic linear actuator block entity; its constructor keeps nothing from the
 * provider context it receives.
 */
package com.brabefen.synaxis.content.blocks.slider;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

public class HydraulicLinearActuatorRenderer implements BlockEntityRenderer<HydraulicLinearActuatorBlockEntity> {
    public HydraulicLinearActuatorRenderer(BlockEntityRendererProvider.Context context) {
    }
}
