/*
 * Watches the output previews in the NEARBY snapshot from tick to tick. When an output's preview
 * text changes, that output gets a 10-tick pulse, which `pulse` reports as progress from 0 toward
 * 1.
 */
package com.brabefen.synaxis.foundation.cimulink.view.client;

import com.brabefen.synaxis.foundation.cimulink.game.graph.LinkRecord;
import com.brabefen.synaxis.foundation.cimulink.view.ViewScope;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public final class CimulinkWirePulseTracker {
    private static final int PULSE_TICKS = 10;
    private static final Map<LinkRecord.End, String> LAST_VALUES = new HashMap<>();
    private static final Map<LinkRecord.End, Integer> PULSES = new HashMap<>();

    private CimulinkWirePulseTracker() {
    }

    public static void tick() {
        // Counters drop by one each tick, and any that reach zero are removed.
        PULSES.replaceAll((output, left) -> left - 1);
        PULSES.values().removeIf(left -> left <= 0);
        Map<LinkRecord.End, String> values = new HashMap<>();
        ClientCimulinkViewStore.snapshot(ViewScope.NEARBY).ifPresent(snapshot -> snapshot.endpoints().forEach(endpoint ->
                endpoint.outputs().forEach(port -> values.put(new LinkRecord.End(endpoint.endpointId(), port.name()), port.preview()))));
        values.forEach((output, value) -> {
            String before = LAST_VALUES.get(output);
            // An output seen for the first time has no earlier value, so it does not pulse.
            if (before != null && !before.equals(value)) {
                PULSES.put(output, PULSE_TICKS);
            }
        });
        // Outputs missing from the current snapshot are forgotten, so when they reappear they do
        // not pulse.
        LAST_VALUES.clear();
        LAST_VALUES.putAll(values);
    }

    public static Optional<Float> pulse(LinkRecord.End output) {
        Integer left = PULSES.get(output);
        // Progress rises as ticks pass. A fresh pulse sets 10, and the next tick lowers it to 9
        // before any check, giving 0.1; with 5 left it gives 0.5, and with 1 left it gives 0.9.
        return left == null ? Optional.empty() : Optional.of(1.0f - left / (float) PULSE_TICKS);
    }
}
