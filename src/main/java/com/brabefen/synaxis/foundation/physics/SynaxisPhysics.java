/*
 * Connects block positions to physics bodies held in the level's sub-level container. bodyAt finds
 * the sub-level that contains a position and returns its id, and snapshot looks that id up again
 * and copies the body's state into a PhysicsSnapshot. Null or empty inputs and unknown ids come
 * back as empty results rather than exceptions.
 */
package com.brabefen.synaxis.foundation.physics;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevelContainer;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class SynaxisPhysics {
    private SynaxisPhysics() {
    }

    /**
     * The body is empty, so calling this has no effect.
     */
    public static void register() {
    }

    public static Optional<UUID> bodyAt(Level level, BlockPos pos) {
        if (level == null || pos == null)
            return Optional.empty();
        // getContaining yields an Optional sub-level, which ServerSubLevel::getUniqueId turns into
        // the body id.
        return SubLevelContainer.getContainer(level).getContaining(pos).map(ServerSubLevel::getUniqueId);
    }

    public static PhysicsSnapshot snapshot(Level level, Optional<UUID> bodyId) {
        // Each call reads the body afresh; the PhysicsSnapshot constructor copies its vectors and
        // tensor.
        if (level == null || bodyId == null || bodyId.isEmpty())
            return PhysicsSnapshot.EMPTY;
        return SubLevelContainer.getContainer(level).getSubLevel(bodyId.get())
            .map(body -> new PhysicsSnapshot(bodyId, body.position, body.orientation, body.centerOfMass,
                body.linearVelocity, body.angularVelocity, body.mass, body.inertiaTensor))
            .orElse(PhysicsSnapshot.EMPTY);
    }
}
