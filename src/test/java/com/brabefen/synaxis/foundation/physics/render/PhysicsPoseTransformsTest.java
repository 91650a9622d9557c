package com.brabefen.synaxis.foundation.physics.render;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.brabefen.synaxis.foundation.physics.PhysicsSnapshot;

import java.util.*;

import org.joml.Matrix3d;
import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class PhysicsPoseTransformsTest {
    @Test
    void anglesFollowTheViewConventionAndTurnIntoTheBodyFrame() {
        assertAngles(90.0, 0.0, PhysicsPoseTransforms.yawPitchFromForward(new Vector3d(-1.0, 0.0, 0.0)));
        assertAngles(0.0, 90.0, PhysicsPoseTransforms.yawPitchFromForward(new Vector3d(0.0, -1.0, 0.0)));
        assertAngles(-30.0, 20.0, PhysicsPoseTransforms.yawPitchFromForward(PhysicsPoseTransforms.forwardFromYawPitch(-30.0f, 20.0f)));

        // A body turned 90 degrees about +y: looking along world -x is looking along its own +z.
        PhysicsSnapshot body = new PhysicsSnapshot(Optional.of(UUID.randomUUID()), new Vector3d(), new Quaterniond().rotateY(Math.toRadians(-90.0)),
                new Vector3d(), new Vector3d(), new Vector3d(), 1.0, new Matrix3d());
        assertAngles(0.0, 10.0, PhysicsPoseTransforms.worldViewToLocal(body, PhysicsPoseTransforms.forwardFromYawPitch(90.0f, 10.0f)));
    }

    private static void assertAngles(double yaw, double pitch, ViewAngles angles) {
        assertEquals(yaw, angles.yaw(), 1.0e-4);
        assertEquals(pitch, angles.pitch(), 1.0e-4);
    }
}
