// Stand-in for Create's SplitShaftRenderer.
package com.simibubi.create.content.kinetics.transmission;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.level.block.entity.BlockEntity;

public class SplitShaftRenderer implements BlockEntityRenderer<BlockEntity> {
    public SplitShaftRenderer(BlockEntityRendererProvider.Context context) {
    }
}
