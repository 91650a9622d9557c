// Stand-in for Create's SplitShaftVisual: the instanced shaft halves of a split shaft block entity (nothing here).
package com.simibubi.create.content.kinetics.transmission;

import net.minecraft.world.level.block.entity.BlockEntity;

public class SplitShaftVisual {
    public SplitShaftVisual(BlockEntity blockEntity, float partialTick) {
    }
}
