package com.brabefen.synaxis.foundation.physics.render;

/**
 * A view direction in degrees, as the player's yaw and pitch.
 */
public record ViewAngles(double yaw, double pitch) {
}
