/*
 * Immutable result data of one Luacuit run: named output signals, a state patch, console lines and
 * bus writes. The constructor validates each output name and rejects null values, and it turns
 * null parts into an empty patch or empty lists.
 */
package com.brabefen.synaxis.foundation.cimulink.game.lua;

import com.brabefen.synaxis.foundation.cimulink.core.CimulinkNames;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalValue;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public record LuacuitOutputFrame(
    Map<String, SignalValue> outputs,
    LuacuitStatePatch statePatch,
    List<String> consoleLines,
    List<LuacuitBusWrite> busWrites
) {
    public LuacuitOutputFrame {
        // Entries are checked one at a time before copying. A bad name or null value throws, and
        // the resulting unmodifiable map does not keep insertion order.
        Map<String, SignalValue> checkedOutputs = new LinkedHashMap<>();
        if (outputs != null) {
            outputs.forEach((name, value) -> checkedOutputs.put(
                CimulinkNames.requireName(name, "Luacuit output"),
                requireValue(name, value)
            ));
        }
        outputs = Map.copyOf(checkedOutputs);
        statePatch = statePatch == null ? LuacuitStatePatch.EMPTY : statePatch;
        // List.copyOf makes both lists unmodifiable and rejects null elements.
        consoleLines = List.copyOf(consoleLines == null ? List.of() : consoleLines);
        busWrites = List.copyOf(busWrites == null ? List.of() : busWrites);
    }

    private static SignalValue requireValue(String key, SignalValue value) {
        if (value == null) {
            throw new IllegalArgumentException("Luacuit output value cannot be null for " + key);
        }
        return value;
    }
}
