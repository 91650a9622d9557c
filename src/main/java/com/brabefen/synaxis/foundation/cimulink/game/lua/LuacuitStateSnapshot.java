/*
 * Immutable view of state values keyed by name. Construction mirrors the patch record: a null map
 * becomes empty, each key goes through CimulinkNames.requireName, null values are rejected, and an
 * unmodifiable copy is kept.
 */
package com.brabefen.synaxis.foundation.cimulink.game.lua;

import com.brabefen.synaxis.foundation.cimulink.core.CimulinkNames;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalValue;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Read-only snapshot of Luacuit state values.
 */
public record LuacuitStateSnapshot(
    Map<String, SignalValue> values
) {
    public static final LuacuitStateSnapshot EMPTY = new LuacuitStateSnapshot(Map.of());

    public LuacuitStateSnapshot {
        Map<String, SignalValue> checked = new LinkedHashMap<>();
        if (values != null) {
            values.forEach((key, value) -> checked.put(requireKey(key), requireValue(key, value)));
        }
        values = Map.copyOf(checked);
    }

    /**
     * The key passes the same name check as stored keys before lookup; a key that passes but is
     * absent gives Optional.empty().
     */
    public Optional<SignalValue> get(String key) {
        return Optional.ofNullable(values.get(requireKey(key)));
    }

    private static String requireKey(String key) {
        return CimulinkNames.requireName(key, "Luacuit state");
    }

    private static SignalValue requireValue(String key, SignalValue value) {
        if (value == null) {
            throw new IllegalArgumentException("Luacuit state value cannot be null for " + key);
        }
        return value;
    }
}
