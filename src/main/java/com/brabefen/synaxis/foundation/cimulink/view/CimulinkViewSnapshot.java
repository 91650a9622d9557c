/*
 * A view snapshot sent to clients. It holds a scope, an optional focus, endpoint summaries with
 * port previews and diagnostic text, and links. `write` and `read` must keep exactly the same
 * field order, because the buffer carries no names or tags.
 */
package com.brabefen.synaxis.foundation.cimulink.view;

import com.brabefen.synaxis.foundation.cimulink.game.endpoint.EndpointId;
import com.brabefen.synaxis.foundation.cimulink.game.graph.LinkRecord;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;

public record CimulinkViewSnapshot(
    ViewScope scope,
    Optional<EndpointId> focus,
    List<EndpointSummary> endpoints,
    List<LinkRecord> links
) {
    public Optional<EndpointSummary> focusEndpoint() {
        // Resolves only if the focus id is among the listed endpoints; otherwise it is empty.
        return focus.flatMap(id -> endpoints.stream().filter(endpoint -> endpoint.endpointId().equals(id)).findFirst());
    }

    public void write(RegistryFriendlyByteBuf buffer) {
        // Wire order is: scope, focus, endpoint count then each endpoint, then link count then
        // each link.
        buffer.writeEnum(scope);
        // An optional value is written as a presence boolean, followed by the UUID only when it is
        // present.
        writeOptionalUuid(buffer, focus.map(EndpointId::value));
        buffer.writeVarInt(endpoints.size());
        for (EndpointSummary endpoint : endpoints) {
            // Per endpoint: UUID, name, position, optional body, inputs, outputs, then
            // diagnostics.
            buffer.writeUUID(endpoint.endpointId().value());
            buffer.writeUtf(endpoint.displayName());
            buffer.writeBlockPos(endpoint.pos());
            writeOptionalUuid(buffer, endpoint.bodyId());
            writePorts(buffer, endpoint.inputs());
            writePorts(buffer, endpoint.outputs());
            buffer.writeUtf(endpoint.diagnostics());
        }
        buffer.writeVarInt(links.size());
        for (LinkRecord link : links) {
            buffer.writeUUID(link.from().endpointId().value());
            buffer.writeUtf(link.from().port());
            buffer.writeUUID(link.to().endpointId().value());
            buffer.writeUtf(link.to().port());
        }
    }

    public static CimulinkViewSnapshot read(RegistryFriendlyByteBuf buffer) {
        ViewScope scope = buffer.readEnum(ViewScope.class);
        Optional<EndpointId> focus = readOptionalUuid(buffer).map(EndpointId::of);
        // Each array is sized from the count that was written. Constructor arguments are evaluated
        // left to right, so the two `readPorts` calls read inputs before outputs, matching
        // `write`.
        EndpointSummary[] endpoints = new EndpointSummary[buffer.readVarInt()];
        for (int i = 0; i < endpoints.length; i++)
            endpoints[i] = new EndpointSummary(EndpointId.of(buffer.readUUID()), buffer.readUtf(), buffer.readBlockPos(),
                readOptionalUuid(buffer), readPorts(buffer), readPorts(buffer), buffer.readUtf());
        LinkRecord[] links = new LinkRecord[buffer.readVarInt()];
        for (int i = 0; i < links.length; i++)
            links[i] = LinkRecord.of(EndpointId.of(buffer.readUUID()), buffer.readUtf(), EndpointId.of(buffer.readUUID()), buffer.readUtf());
        return new CimulinkViewSnapshot(scope, focus, List.of(endpoints), List.of(links));
    }

    private static void writePorts(RegistryFriendlyByteBuf buffer, List<PortSummary> ports) {
        // Each port list is a count followed by name and preview pairs.
        buffer.writeVarInt(ports.size());
        ports.forEach(port -> {
            buffer.writeUtf(port.name());
            buffer.writeUtf(port.preview());
        });
    }

    private static List<PortSummary> readPorts(RegistryFriendlyByteBuf buffer) {
        PortSummary[] ports = new PortSummary[buffer.readVarInt()];
        for (int i = 0; i < ports.length; i++)
            ports[i] = new PortSummary(buffer.readUtf(), buffer.readUtf());
        return List.of(ports);
    }

    private static void writeOptionalUuid(RegistryFriendlyByteBuf buffer, Optional<UUID> value) {
        buffer.writeBoolean(value.isPresent());
        value.ifPresent(buffer::writeUUID);
    }

    private static Optional<UUID> readOptionalUuid(RegistryFriendlyByteBuf buffer) {
        return buffer.readBoolean() ? Optional.of(buffer.readUUID()) : Optional.empty();
    }

    public record EndpointSummary(
        EndpointId endpointId,
        String displayName,
        BlockPos pos,
        Optional<UUID> bodyId,
        List<PortSummary> inputs,
        List<PortSummary> outputs,
        String diagnostics
    ) {
    }

    public record PortSummary(String name, String preview) {
    }
}
