package com.brabefen.synaxis.foundation.physics.render;

import com.brabefen.synaxis.foundation.physics.PhysicsSnapshot;

/**
 * The pose of the body a player sits on; not available when the seat is on no body.
 */
public record MountedBodyView(PhysicsSnapshot body) {
    public boolean available() {
        return !body.isEmpty();
    }
}
