/*
 * Maps UI session type ids to functions that build a player's snapshot and encode it with the
 * type's codec on each request; unknown ids give an empty Optional.
 */
package com.brabefen.synaxis.foundation.ui.session;

import com.brabefen.synaxis.foundation.state.SynaxisCodecs;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public record UiSessionSchema(Map<ResourceLocation, Function<ServerPlayer, byte[]>> sessions) {
    public Optional<byte[]> snapshot(ResourceLocation typeId, ServerPlayer player) {
        return Optional.ofNullable(sessions.get(typeId)).map(snapshot -> snapshot.apply(player));
    }

    public static final class Builder {
        private final Map<ResourceLocation, Function<ServerPlayer, byte[]>> sessions = new LinkedHashMap<>();

        public <T> Builder session(UiSessionType<T> type, Function<ServerPlayer, T> snapshot) {
            // Duplicate ids throw and leave the first registration in place.
            if (sessions.putIfAbsent(type.id(), player -> SynaxisCodecs.toBytes(type.codec(), snapshot.apply(player))) != null) {
                throw new IllegalStateException("Duplicate UI session " + type.id());
            }
            return this;
        }

        public UiSessionSchema build() {
            // Map.copyOf gives an unmodifiable map with no defined iteration order.
            return new UiSessionSchema(Map.copyOf(sessions));
        }
    }
}
