/*
 * Wraps a body snapshot for rendering code; available is false when the snapshot has no body id.
 */
package com.brabefen.synaxis.foundation.physics.render;

import com.brabefen.synaxis.foundation.physics.PhysicsSnapshot;

public record MountedBodyView(PhysicsSnapshot body) {
    public boolean available() {
        return !body.isEmpty();
    }
}
