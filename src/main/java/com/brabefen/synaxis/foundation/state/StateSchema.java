/*
 * Maps field ids to their StateField definitions in declaration order. Builder.field records each
 * field builder as soon as it is handed out, so every field declared in the chain gets built even
 * if bind is never called. build then fails on the first id declared twice.
 */
package com.brabefen.synaxis.foundation.state;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public record StateSchema(Map<ResourceLocation, StateField<?>> byId) {
    public List<StateField<?>> fields() {
        return List.copyOf(byId.values());
    }

    /**
     * Lookup is by id only; the cast assumes the key's type matches the type of the field
     * registered under that id.
     */
    @SuppressWarnings("unchecked")
    public <T> Optional<StateField<T>> field(StateKey<T> key) {
        return Optional.ofNullable((StateField<T>) byId.get(key.id()));
    }

    public Optional<StateField<?>> field(ResourceLocation id) {
        return Optional.ofNullable(byId.get(id));
    }

    public static final class Builder {
        private final List<StateField.Builder<?>> fields = new ArrayList<>();

        public <T> StateField.Builder<T> field(StateKey<T> key) {
            StateField.Builder<T> field = new StateField.Builder<>(this, key);
            fields.add(field);
            return field;
        }

        public StateSchema build() {
            // A LinkedHashMap keeps declaration order, which fields() and therefore the store's
            // write order follow.
            Map<ResourceLocation, StateField<?>> built = new LinkedHashMap<>();
            for (StateField.Builder<?> builder : fields) {
                StateField<?> field = builder.build();
                // putIfAbsent returns the earlier field when an id repeats, so two fields declared
                // with the same key id throw here.
                if (built.putIfAbsent(field.key().id(), field) != null) {
                    throw new IllegalStateException("Duplicate state field " + field.key().id());
                }
            }
            return new StateSchema(built);
        }
    }
}
