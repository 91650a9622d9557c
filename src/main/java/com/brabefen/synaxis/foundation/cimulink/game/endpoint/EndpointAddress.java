/*
 * Locates an endpoint by dimension and block position, plus an optional body UUID. The of
 * factories leave the body empty, and withBody returns a new address in which only the body
 * differs.
 */
package com.brabefen.synaxis.foundation.cimulink.game.endpoint;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public record EndpointAddress(ResourceKey<Level> dimension, BlockPos pos, Optional<UUID> body) {
    public static EndpointAddress of(ResourceKey<Level> dimension, BlockPos pos) {
        return new EndpointAddress(dimension, pos, Optional.empty());
    }

    public static EndpointAddress of(Level level, BlockPos pos) {
        return of(level.dimension(), pos);
    }

    public EndpointAddress withBody(Optional<UUID> bodyId) {
        return new EndpointAddress(dimension, pos, bodyId);
    }
}
