/*
 * Stores editor positions keyed by id, copied into an unmodifiable map that keeps the given order.
 * position returns an empty Optional for an unknown id.
 */
package com.brabefen.synaxis.foundation.cimulink.game.circuit;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public record GraphLayout(Map<String, Position> positions) {
    public static final GraphLayout EMPTY = new GraphLayout(Map.of());

    public GraphLayout {
        positions = Collections.unmodifiableMap(new LinkedHashMap<>(positions));
    }

    public Optional<Position> position(String id) {
        return Optional.ofNullable(positions.get(id));
    }

    public record Position(double x, double y) {
    }
}
