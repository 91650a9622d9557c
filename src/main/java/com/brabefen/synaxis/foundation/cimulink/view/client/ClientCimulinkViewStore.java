/*
 * Client-side cache of the latest Cimulink view snapshot for each scope, filled by accept when a
 * View payload arrives and read by the wire renderer and by hover lookups. hoveredPort finds the
 * endpoint at a block, preferring the LOOKING_AT scope over NEARBY, and returns its port whose
 * anchor lies closest to the hit point. portAnchor defines where ports sit in model space: inputs
 * toward the low-x side, outputs toward the high-x side, on the block's top face, spread evenly
 * along z.
 */
package com.brabefen.synaxis.foundation.cimulink.view.client;

import com.brabefen.synaxis.foundation.cimulink.view.CimulinkViewSnapshot;
import com.brabefen.synaxis.foundation.cimulink.view.ViewScope;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public final class ClientCimulinkViewStore {
    /**
     * Holds one snapshot per scope; a newer snapshot for the same scope replaces the older one.
     */
    private static final Map<ViewScope, CimulinkViewSnapshot> SNAPSHOTS = new ConcurrentHashMap<>();

    private ClientCimulinkViewStore() {
    }

    public static void accept(CimulinkViewSnapshot snapshot) {
        SNAPSHOTS.put(snapshot.scope(), snapshot);
    }

    public static void clear() {
        SNAPSHOTS.clear();
    }

    public static Optional<CimulinkViewSnapshot> snapshot(ViewScope scope) {
        return Optional.ofNullable(SNAPSHOTS.get(scope));
    }

    public static Optional<CimulinkViewSnapshot.EndpointSummary> endpointAt(ViewScope scope, BlockPos pos, Optional<UUID> bodyId) {
        // An endpoint must match both the block position and the optional body id, so the same
        // position on a different body, or off any body, does not match.
        return snapshot(scope).stream()
            .flatMap(snapshot -> snapshot.endpoints().stream())
            .filter(endpoint -> endpoint.pos().equals(pos) && endpoint.bodyId().equals(bodyId))
            .findFirst();
    }

    public static Optional<HoveredPort> hoveredPort(BlockPos modelPos, Optional<UUID> bodyId, Vec3 modelHitPos) {
        // NEARBY is searched only when LOOKING_AT has no endpoint at that position; an endpoint
        // with no ports yields an empty result.
        return endpointAt(ViewScope.LOOKING_AT, modelPos, bodyId)
            .or(() -> endpointAt(ViewScope.NEARBY, modelPos, bodyId))
            .flatMap(endpoint -> Stream.concat(
                    ports(endpoint.inputs(), true),
                    ports(endpoint.outputs(), false))
                .map(port -> new HoveredPort(endpoint, port, portAnchor(endpoint, port).distanceToSqr(modelHitPos)))
                .min(Comparator.comparingDouble(HoveredPort::distanceSq)));
    }

    public static Vec3 portAnchor(CimulinkViewSnapshot.EndpointSummary endpoint, Port port) {
        var side = port.input() ? endpoint.inputs() : endpoint.outputs();
        int index = 0;
        // The index is the port's position within its side; a name not found leaves index equal to
        // the side's size.
        while (index < side.size() && !side.get(index).name().equals(port.name()))
            index++;
        BlockPos pos = endpoint.pos();
        // Ports are spaced along z at (index + 0.5) / count; for example, with 3 inputs the second
        // one (index 1) sits at z + 0.5, at x + 0.2 and one block up.
        return new Vec3(pos.getX() + (port.input() ? 0.2 : 0.8), pos.getY() + 1.0, pos.getZ() + (index + 0.5) / side.size());
    }

    private static Stream<Port> ports(List<CimulinkViewSnapshot.PortSummary> side, boolean input) {
        return side.stream().map(port -> new Port(port.name(), input));
    }

    public record HoveredPort(CimulinkViewSnapshot.EndpointSummary endpoint, Port port, double distanceSq) {
    }

    public record Port(String name, boolean input) {
    }
}
