/*
 * Pairs a block position with its dimension key, so the same coordinates in different dimensions
 * compare as different. of reads the key from a level.
 */
package com.brabefen.synaxis.foundation.physics;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public record WorldBlockPos(ResourceKey<Level> dimension, BlockPos pos) {
    public static WorldBlockPos of(Level level, BlockPos pos) {
        return new WorldBlockPos(level.dimension(), pos);
    }
}
