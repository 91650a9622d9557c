// Stand-in for Create's SplitShaftVisual.
package com.simibubi.create.content.kinetics.transmission;

import net.minecraft.world.level.block.entity.BlockEntity;

public class SplitShaftVisual {
    /**
     * Draws nothing, unlike Create's.
     */
    public SplitShaftVisual(BlockEntity blockEntity, float partialTick) {
    }
}
