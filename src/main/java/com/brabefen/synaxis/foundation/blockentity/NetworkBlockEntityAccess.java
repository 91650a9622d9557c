/*
 * Minimal view of a network block entity: its level, its position, and a way to mark one state key
 * dirty.
 */
package com.brabefen.synaxis.foundation.blockentity;

import com.brabefen.synaxis.foundation.state.StateKey;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public interface NetworkBlockEntityAccess {
    Level getLevel();

    BlockPos getBlockPos();

    void markStateDirty(StateKey<?> key);
}
