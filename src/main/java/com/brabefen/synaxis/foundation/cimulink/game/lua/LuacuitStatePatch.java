/*
 * Immutable set of state changes: keys to set to new signal values and keys to remove. The compact
 * constructor treats null collections as empty, passes every key through CimulinkNames.requireName
 * and rejects null values. It then stores unmodifiable copies, so later changes to the caller's
 * map or set do not reach the patch.
 */
package com.brabefen.synaxis.foundation.cimulink.game.lua;

import com.brabefen.synaxis.foundation.cimulink.core.CimulinkNames;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalValue;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Patch of Luacuit state mutations: values to upsert and keys to clear.
 */
public record LuacuitStatePatch(
    Map<String, SignalValue> upserts,
    Set<String> cleared
) {
    public static final LuacuitStatePatch EMPTY = new LuacuitStatePatch(Map.of(), Set.of());

    public LuacuitStatePatch {
        Map<String, SignalValue> checkedUpserts = new LinkedHashMap<>();
        if (upserts != null) {
            upserts.forEach((key, value) -> checkedUpserts.put(requireKey(key), requireValue(key, value)));
        }

        Set<String> checkedClears = new LinkedHashSet<>();
        if (cleared != null) {
            cleared.forEach(key -> checkedClears.add(requireKey(key)));
        }

        upserts = Map.copyOf(checkedUpserts);
        cleared = Set.copyOf(checkedClears);
    }

    /**
     * Keys are checked under the "Luacuit state" label, the same one LuacuitStateSnapshot uses, so
     * patch and snapshot keys follow one rule.
     */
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
