// Stand-in for Create's SplitShaftRenderer.
package com.simibubi.create.content.kinetics.transmission;

import net.minecraft.client.renderer.blockentity.*;
import net.minecraft.world.level.block.entity.BlockEntity;

public class SplitShaftRenderer implements BlockEntityRenderer<BlockEntity> {
    /**
     * The context is ignored; Create's SplitShaftRenderer hands it to its kinetic renderer base
     * and draws both shaft halves.
     */
    public SplitShaftRenderer(BlockEntityRendererProvider.Context context) {
    }
}
