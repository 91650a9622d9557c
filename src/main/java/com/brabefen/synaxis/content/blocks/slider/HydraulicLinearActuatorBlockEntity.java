/*
 * Block entity for the hydraulic linear actuator. It builds on the companion physics base rather
 * than the plain networked one, and adds nothing to that base.
 */
package com.brabefen.synaxis.content.blocks.slider;

import com.brabefen.synaxis.foundation.blockentity.CompanionPhysicsBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class HydraulicLinearActuatorBlockEntity extends CompanionPhysicsBlockEntity {
    public HydraulicLinearActuatorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }
}
