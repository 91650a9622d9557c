/*
 * Block entity for the dynamic revolute motor. It builds on the companion physics base rather than
 * the plain networked one, and adds nothing to it.
 */
package com.brabefen.synaxis.content.blocks.motor;

import com.brabefen.synaxis.foundation.blockentity.CompanionPhysicsBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class DynamicRevoluteMotorBlockEntity extends CompanionPhysicsBlockEntity {
    public DynamicRevoluteMotorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }
}
