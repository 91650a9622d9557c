package com.brabefen.synaxis.foundation.cimulink.view.client;

import com.brabefen.synaxis.foundation.cimulink.game.endpoint.CimulinkEndpointProvider;
import com.brabefen.synaxis.foundation.cimulink.game.endpoint.EndpointId;
import com.brabefen.synaxis.foundation.physics.SynaxisPhysics;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public final class CimulinkClientHitResolver {
    private CimulinkClientHitResolver() {
    }

    public static Optional<ResolvedHit> resolve(Level level, BlockHitResult hit) {
        // Returns empty when either argument is null.
        if (level == null || hit == null) {
            return Optional.empty();
        }
        BlockPos pos = hit.getBlockPos();
        Optional<CimulinkEndpointProvider> provider = level.getBlockEntity(pos) instanceof CimulinkEndpointProvider endpoint
                ? Optional.of(endpoint)
                : Optional.empty();
        // A hit is returned even when the block is not an endpoint; the endpoint fields are then
        // empty, and callers filter on them.
        return Optional.of(new ResolvedHit(
                pos,
                SynaxisPhysics.bodyAt(level, pos),
                hit.getLocation(),
                provider,
                provider.map(endpoint -> endpoint.endpoint().id())));
    }

    public record ResolvedHit(
            BlockPos modelPos,
            Optional<UUID> bodyId,
            Vec3 modelHitPos,
            Optional<CimulinkEndpointProvider> endpointProvider,
            Optional<EndpointId> endpointId
    ) {
    }
}
