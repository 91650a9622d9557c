/*
 * Converts between a forward direction and yaw/pitch in degrees, where yaw 0 looks toward +Z and
 * positive pitch looks down. It also expresses a world view direction in a body's local frame.
 */
package com.brabefen.synaxis.foundation.physics.render;

import com.brabefen.synaxis.foundation.physics.PhysicsSnapshot;

import org.joml.Quaterniond;
import org.joml.Vector3d;

public final class PhysicsPoseTransforms {
    private PhysicsPoseTransforms() {
    }

    /**
     * Inverse of forwardFromYawPitch for unit vectors: (0,0,1) gives yaw 0 and pitch 0, and
     * (-1,0,0) gives yaw 90. The asin argument is clamped to [-1,1] so that rounding slightly past
     * unit length cannot produce NaN.
     */
    public static ViewAngles yawPitchFromForward(Vector3d forward) {
        return new ViewAngles(
                Math.toDegrees(Math.atan2(-forward.x, forward.z)),
                Math.toDegrees(Math.asin(Math.max(-1.0, Math.min(1.0, -forward.y)))));
    }

    public static Vector3d forwardFromYawPitch(float yaw, float pitch) {
        double yawRad = Math.toRadians(yaw);
        double pitchRad = Math.toRadians(pitch);
        double horizontal = Math.cos(pitchRad);
        return new Vector3d(-Math.sin(yawRad) * horizontal, -Math.sin(pitchRad), Math.cos(yawRad) * horizontal);
    }

    public static ViewAngles worldViewToLocal(PhysicsSnapshot body, Vector3d forward) {
        // Rotating by the conjugate of the body orientation undoes the body's rotation. The input
        // is copied first, so the caller's vector is left untouched, and the result is normalized
        // before conversion.
        Vector3d local = new Quaterniond(body.orientation()).conjugate().transform(new Vector3d(forward));
        return yawPitchFromForward(local.normalize());
    }
}
