/*
 * Answers a client's view request on the server. LOOKING_AT chooses at most one endpoint: the
 * focused id if it is registered, otherwise the first endpoint whose block position equals `pos`.
 * NEARBY chooses every endpoint whose world-space centre lies within 16 blocks of the centre of
 * `pos`. The snapshot then carries a summary of each chosen endpoint, with live port values and
 * diagnostics, plus every link that touches any of them.
 */
package com.brabefen.synaxis.foundation.cimulink.view;

import com.brabefen.synaxis.content.blocks.cimulink.SignalPreviewFormatter;
import com.brabefen.synaxis.foundation.cimulink.core.signal.PortDef;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalValue;
import com.brabefen.synaxis.foundation.cimulink.game.endpoint.CimulinkEndpoint;
import com.brabefen.synaxis.foundation.cimulink.game.endpoint.EndpointId;
import com.brabefen.synaxis.foundation.cimulink.game.runtime.CimulinkLevelRuntime;
import com.brabefen.synaxis.foundation.cimulink.game.runtime.CimulinkNetworkRuntime;
import com.brabefen.synaxis.foundation.physics.SynaxisPhysics;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;

import org.joml.Vector3d;

public final class CimulinkViews {
    public static final double NEARBY_RADIUS = 16.0;

    private CimulinkViews() {
    }

    public static CimulinkViewSnapshot answer(CimulinkLevelRuntime runtime, ViewScope scope, Optional<EndpointId> focus, BlockPos pos) {
        var registered = runtime.runtime().endpoints().all();
        List<CimulinkEndpoint> endpoints = scope == ViewScope.LOOKING_AT
            ? focus.flatMap(runtime.runtime().endpoints()::get)
                .or(() -> registered.stream().filter(endpoint -> endpoint.address().pos().equals(pos)).findFirst())
                .stream().toList()
            : registered.stream().filter(endpoint -> worldCenter(runtime, endpoint).distanceSquared(
                pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= NEARBY_RADIUS * NEARBY_RADIUS).toList();
        Set<EndpointId> ids = endpoints.stream().map(CimulinkEndpoint::id).collect(Collectors.toSet());
        return new CimulinkViewSnapshot(
            scope,
            endpoints.stream().findFirst().map(CimulinkEndpoint::id).filter(id -> scope == ViewScope.LOOKING_AT),
            endpoints.stream().map(endpoint -> summary(runtime, endpoint)).toList(),
            runtime.runtime().links().stream().filter(link -> ids.contains(link.from().endpointId()) || ids.contains(link.to().endpointId())).toList()
        );
    }

    private static Vector3d worldCenter(CimulinkLevelRuntime runtime, CimulinkEndpoint endpoint) {
        var address = endpoint.address();
        var center = new Vector3d(address.pos().getX() + 0.5, address.pos().getY() + 0.5, address.pos().getZ() + 0.5);
        // Block centres are mapped through the body's physics snapshot, so an endpoint on a moving
        // body is measured from where it actually is in the world.
        return SynaxisPhysics.snapshot(runtime.level(), address.body()).modelToWorldPosition(center, center);
    }

    private static CimulinkViewSnapshot.EndpointSummary summary(CimulinkLevelRuntime runtime, CimulinkEndpoint endpoint) {
        Optional<CimulinkNetworkRuntime> network = runtime.runtime().networkContaining(endpoint.id());
        var schema = endpoint.definition().schema();
        // At most three network diagnostics are kept, each formatted as "severity: message".
        Stream<String> diagnostics = network.stream().flatMap(net -> net.diagnostics().stream())
            .map(diagnostic -> diagnostic.severity() + ": " + diagnostic.message()).limit(3);
        // "offline" is added first when the endpoint has no network or its network is not
        // runnable, so the text can run to four lines.
        if (network.filter(CimulinkNetworkRuntime::runnable).isEmpty())
            diagnostics = Stream.concat(Stream.of("offline"), diagnostics);
        return new CimulinkViewSnapshot.EndpointSummary(
            endpoint.id(),
            endpoint.displayName(),
            endpoint.address().pos(),
            endpoint.address().body(),
            ports(schema.inputs(), port -> network.flatMap(net -> net.input(endpoint.id(), port))),
            ports(schema.outputs(), port -> network.flatMap(net -> net.output(endpoint.id(), port))),
            diagnostics.collect(Collectors.joining("\n"))
        );
    }

    private static List<CimulinkViewSnapshot.PortSummary> ports(
        List<PortDef> ports,
        Function<String, Optional<SignalValue>> value
    ) {
        return ports.stream()
            .map(port -> new CimulinkViewSnapshot.PortSummary(port.name(),
                SignalPreviewFormatter.format(value.apply(port.name()).orElse(port.defaultValue()))))
            .toList();
    }
}
