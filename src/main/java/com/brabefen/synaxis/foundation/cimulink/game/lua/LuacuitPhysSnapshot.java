/*
 * Physics view for a Luacuit run: the component's model-space position plus a snapshot of the body
 * it sits on. Each accessor returns a fresh JOML object, so callers can mutate the results without
 * changing the snapshot. When the body snapshot is empty, the center accessors fall back to the
 * model position.
 */
package com.brabefen.synaxis.foundation.cimulink.game.lua;

import com.brabefen.synaxis.foundation.physics.PhysicsSnapshot;

import org.joml.Matrix3d;
import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public record LuacuitPhysSnapshot(
    Vector3dc positionModel,
    PhysicsSnapshot body
) {
    /**
     * Origin position with an empty body snapshot.
     */
    public static final LuacuitPhysSnapshot EMPTY = new LuacuitPhysSnapshot(new Vector3d(), PhysicsSnapshot.EMPTY);

    public LuacuitPhysSnapshot {
        // The vector is copied, so a caller that later mutates the vector it passed in does not
        // change this snapshot.
        positionModel = positionModel == null ? new Vector3d() : new Vector3d(positionModel);
        body = body == null ? PhysicsSnapshot.EMPTY : body;
    }

    /**
     * World position comes from the body mapping the model position into a new vector; the result
     * for an empty body is whatever PhysicsSnapshot.EMPTY returns.
     */
    public Vector3d position() {
        return body.modelToWorldPosition(positionModel, new Vector3d());
    }

    public Vector3d positionCenterModel() {
        return body.isEmpty() ? new Vector3d(positionModel) : new Vector3d(body.centerOfMassModel());
    }

    public Vector3d positionCenter() {
        return body.isEmpty() ? new Vector3d(positionModel) : new Vector3d(body.positionWorld());
    }

    public Vector3d velocity() {
        return new Vector3d(body.velocity());
    }

    public Vector3d angularVelocity() {
        return new Vector3d(body.omega());
    }

    public Quaterniond quaternionToWorld() {
        return new Quaterniond(body.orientation());
    }

    public double mass() {
        return body.mass();
    }

    /**
     * Only the m00 element of the inertia tensor is returned, that is the first diagonal entry, as
     * a single number.
     */
    public double inertia() {
        return new Matrix3d(body.inertiaTensor()).m00();
    }
}
