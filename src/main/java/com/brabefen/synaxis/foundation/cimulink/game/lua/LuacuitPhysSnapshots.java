/*
 * Builds a physics snapshot for a Luacuit component from the game services. The position comes
 * from the center of the owner endpoint's recorded address position, and the body comes from the
 * services' self-physics for that endpoint. Null services or a null endpoint yield EMPTY, and an
 * endpoint with no record gets the origin as its position.
 */
package com.brabefen.synaxis.foundation.cimulink.game.lua;

import com.brabefen.synaxis.foundation.cimulink.game.endpoint.EndpointId;
import com.brabefen.synaxis.foundation.cimulink.game.runtime.CimulinkGameServices;

import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;

final class LuacuitPhysSnapshots {
    private LuacuitPhysSnapshots() {
    }

    static LuacuitPhysSnapshot snapshot(CimulinkGameServices services, EndpointId ownerEndpointId) {
        if (services == null || ownerEndpointId == null) {
            return LuacuitPhysSnapshot.EMPTY;
        }
        Vector3d modelPosition = services.record(ownerEndpointId)
            .map(record -> {
                // Minecraft's Vec3 center is copied component by component into a JOML vector.
                Vec3 center = record.address().pos().getCenter();
                return new Vector3d(center.x, center.y, center.z);
            })
            .orElseGet(Vector3d::new);
        return new LuacuitPhysSnapshot(
            modelPosition,
            services.selfPhysics(ownerEndpointId)
        );
    }
}
