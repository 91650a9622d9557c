/*
 * Holds a yaw and a pitch in degrees, as produced by PhysicsPoseTransforms.
 */
package com.brabefen.synaxis.foundation.physics.render;

public record ViewAngles(double yaw, double pitch) {
}
