/*
 * Block entity for the propeller blade. It only forwards its type, position and state to the
 * networked block entity base and adds no state.
 */
package com.brabefen.synaxis.content.blocks.propeller;

import com.brabefen.synaxis.foundation.blockentity.NetworkBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class PropellerBladeBlockEntity extends NetworkBlockEntity {
    public PropellerBladeBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }
}
