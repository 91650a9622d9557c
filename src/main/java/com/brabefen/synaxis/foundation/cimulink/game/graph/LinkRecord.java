/*
 * Stores a directed link from a port on one endpoint to a port on another, and converts it to and
 * from an NBT compound so links can be saved and read back.
 */
package com.brabefen.synaxis.foundation.cimulink.game.graph;

import com.brabefen.synaxis.foundation.cimulink.game.endpoint.EndpointId;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;

public record LinkRecord(End from, End to) {
    public static LinkRecord of(EndpointId fromId, String fromPort, EndpointId toId, String toPort) {
        return new LinkRecord(new End(fromId, fromPort), new End(toId, toPort));
    }

    public CompoundTag toTag() {
        // Writes four keys, a UUID and a port string for each end; fromTag reads back exactly
        // these keys.
        CompoundTag tag = new CompoundTag();
        tag.putUUID("from", from.endpointId().value());
        tag.putString("from_port", from.port());
        tag.putUUID("to", to.endpointId().value());
        tag.putString("to_port", to.port());
        return tag;
    }

    public static Optional<LinkRecord> fromTag(CompoundTag tag) {
        // A missing UUID or an empty port yields an empty Optional instead of an exception; an
        // absent port key counts as empty, since CompoundTag reads it as an empty string.
        if (!tag.hasUUID("from") || !tag.hasUUID("to") || tag.getString("from_port").isEmpty() || tag.getString("to_port").isEmpty())
            return Optional.empty();
        return Optional.of(LinkRecord.of(EndpointId.of(tag.getUUID("from")), tag.getString("from_port"),
            EndpointId.of(tag.getUUID("to")), tag.getString("to_port")));
    }

    public record End(EndpointId endpointId, String port) {
    }
}
