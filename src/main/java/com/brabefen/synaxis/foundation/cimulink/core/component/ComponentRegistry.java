/*
 * Maps component type ids to types and keeps them in registration order.
 */
package com.brabefen.synaxis.foundation.cimulink.core.component;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public final class ComponentRegistry {
    private final Map<ComponentTypeId, ComponentType> types = new LinkedHashMap<>();

    /**
     * Refuses a second type whose id is already present and leaves the first in place; returns
     * itself so calls can chain.
     */
    public ComponentRegistry register(ComponentType type) {
        if (types.putIfAbsent(type.id(), type) != null)
            throw new IllegalArgumentException("Duplicate component type: " + type.id());
        return this;
    }

    /**
     * A null id yields an empty result without touching the map; require throws
     * IllegalArgumentException for an unknown id instead.
     */
    public Optional<ComponentType> get(ComponentTypeId id) {
        return Optional.ofNullable(id == null ? null : types.get(id));
    }

    public ComponentType require(ComponentTypeId id) {
        return get(id).orElseThrow(() -> new IllegalArgumentException("Unknown component type: " + id));
    }
}
