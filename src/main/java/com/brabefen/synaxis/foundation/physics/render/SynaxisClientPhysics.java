/*
 * Client-side helpers that find the physics body containing the block an entity rides, and that
 * map model coordinates to world coordinates through that body's snapshot.
 */
package com.brabefen.synaxis.foundation.physics.render;

import com.brabefen.synaxis.foundation.physics.SynaxisPhysics;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;

public final class SynaxisClientPhysics {
    private SynaxisClientPhysics() {
    }

    /**
     * Returns empty when the entity rides nothing or when no body contains the vehicle's block
     * position.
     */
    public static Optional<MountedBodyView> mountedBody(Entity entity, float partialTick) {
        Entity vehicle = entity.getVehicle();
        if (vehicle == null) {
            return Optional.empty();
        }
        Optional<UUID> bodyId = SynaxisPhysics.bodyAt(entity.level(), vehicle.blockPosition());
        // If the id resolves but the body lookup then fails, the view still exists but holds
        // EMPTY, so callers should check available().
        return bodyId.map(id -> new MountedBodyView(SynaxisPhysics.snapshot(entity.level(), bodyId)));
    }

    /**
     * With an empty or unknown body id, the model point comes back unchanged, because
     * modelToWorldPosition returns it as is.
     */
    public static Vec3 modelToWorld(Level level, Optional<UUID> bodyId, Vec3 model) {
        Vector3d world = SynaxisPhysics.snapshot(level, bodyId).modelToWorldPosition(new Vector3d(model.x, model.y, model.z), new Vector3d());
        return new Vec3(world.x, world.y, world.z);
    }
}
