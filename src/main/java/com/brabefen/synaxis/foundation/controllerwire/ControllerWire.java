/*
 * One wire from a numbered channel of a controller to a given face of a target block. The compact
 * constructor stores immutable copies of both positions, so later changes to a mutable position
 * passed in do not alter the wire.
 */
package com.brabefen.synaxis.foundation.controllerwire;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public record ControllerWire(BlockPos controller, int channel, BlockPos target, Direction face) {
    public ControllerWire {
        controller = controller.immutable();
        target = target.immutable();
    }
}
