/*
 * Captures a physics body's pose and motion at one moment, and EMPTY stands for "no body". The
 * compact constructor copies every vector, quaternion and matrix argument, so later changes to the
 * source objects do not reach the snapshot.
 */
package com.brabefen.synaxis.foundation.physics;

import java.util.Optional;
import java.util.UUID;

import org.joml.Matrix3d;
import org.joml.Matrix3dc;
import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public record PhysicsSnapshot(
    Optional<UUID> bodyId,
    Vector3dc positionWorld,
    Quaterniondc orientation,
    Vector3dc centerOfMassModel,
    Vector3dc velocity,
    Vector3dc omega,
    double mass,
    Matrix3dc inertiaTensor
) {
    /**
     * EMPTY has no body id, zero vectors, identity orientation, zero mass and a zero inertia
     * tensor; isEmpty looks only at the missing id.
     */
    public static final PhysicsSnapshot EMPTY = new PhysicsSnapshot(Optional.empty(), new Vector3d(), new Quaterniond(),
        new Vector3d(), new Vector3d(), new Vector3d(), 0.0, new Matrix3d().zero());

    public PhysicsSnapshot {
        positionWorld = new Vector3d(positionWorld);
        orientation = new Quaterniond(orientation);
        centerOfMassModel = new Vector3d(centerOfMassModel);
        velocity = new Vector3d(velocity);
        omega = new Vector3d(omega);
        inertiaTensor = new Matrix3d(inertiaTensor);
    }

    public boolean isEmpty() {
        return bodyId.isEmpty();
    }

    /**
     * Maps a model point to world space by subtracting the centre of mass, rotating by orientation
     * and adding the world position. For example, model (1,0,0) with centre (0.5,0,0), identity
     * rotation and position (10,64,10) gives (10.5,64,10). With no body, the model point is
     * returned unchanged. The result is written into dest, which is also returned.
     */
    public Vector3d modelToWorldPosition(Vector3dc model, Vector3d dest) {
        if (isEmpty())
            return dest.set(model);
        return dest.set(model).sub(centerOfMassModel).rotate(new Quaterniond(orientation)).add(positionWorld);
    }
}
