package com.brabefen.synaxis.foundation.controllerwire;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/**
 * A wire from one channel of the controller at controller to the face of the target block.
 */
public record ControllerWire(BlockPos controller, int channel, BlockPos target, Direction face) {
    public ControllerWire {
        controller = controller.immutable();
        target = target.immutable();
    }
}
