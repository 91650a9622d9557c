/*
 * Lookups the game side offers to network components: an endpoint's id and address by id, and a
 * physics snapshot of the body that endpoint sits on.
 */
package com.brabefen.synaxis.foundation.cimulink.game.runtime;

import com.brabefen.synaxis.foundation.cimulink.game.endpoint.EndpointAddress;
import com.brabefen.synaxis.foundation.cimulink.game.endpoint.EndpointId;
import com.brabefen.synaxis.foundation.physics.PhysicsSnapshot;

import java.util.Optional;

public interface CimulinkGameServices {
    Optional<EndpointRecord> record(EndpointId endpointId);

    PhysicsSnapshot selfPhysics(EndpointId endpointId);

    record EndpointRecord(EndpointId id, EndpointAddress address) {
    }
}
