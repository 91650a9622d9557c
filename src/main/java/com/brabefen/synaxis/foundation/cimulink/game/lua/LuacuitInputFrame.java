/*
 * Immutable bundle of everything one Luacuit run reads: the evaluation context, named input
 * signals, and the state, bus and physics snapshots. The canonical constructor replaces each null
 * part with a default, so consumers never see a null component. It also validates every input name
 * and value before the frame exists.
 */
package com.brabefen.synaxis.foundation.cimulink.game.lua;

import com.brabefen.synaxis.foundation.cimulink.core.CimulinkNames;
import com.brabefen.synaxis.foundation.cimulink.core.component.EvalContext;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalValue;

import java.util.LinkedHashMap;
import java.util.Map;

public record LuacuitInputFrame(
    EvalContext evalContext,
    Map<String, SignalValue> inputs,
    LuacuitStateSnapshot state,
    LuacuitBusSnapshot bus,
    LuacuitPhysSnapshot phys
) {
    /**
     * Overload for callers without physics data; it delegates with the empty physics snapshot.
     */
    public LuacuitInputFrame(
        EvalContext evalContext,
        Map<String, SignalValue> inputs,
        LuacuitStateSnapshot state,
        LuacuitBusSnapshot bus
    ) {
        this(evalContext, inputs, state, bus, LuacuitPhysSnapshot.EMPTY);
    }

    public LuacuitInputFrame {
        // A null context means the run is treated as a game tick.
        evalContext = evalContext == null ? EvalContext.GAME_TICK : evalContext;
        // Entries are staged one by one so that each name and value is checked. Map.copyOf then
        // gives an unmodifiable map whose iteration order is not kept.
        Map<String, SignalValue> checked = new LinkedHashMap<>();
        if (inputs != null) {
            // A name rejected by CimulinkNames.requireName or a null value throws, so no partially
            // checked frame is ever built.
            inputs.forEach((name, value) -> checked.put(
                CimulinkNames.requireName(name, "Luacuit input"),
                requireValue(name, value)
            ));
        }
        inputs = Map.copyOf(checked);
        state = state == null ? LuacuitStateSnapshot.EMPTY : state;
        bus = bus == null ? LuacuitBusSnapshot.EMPTY : bus;
        phys = phys == null ? LuacuitPhysSnapshot.EMPTY : phys;
    }

    private static SignalValue requireValue(String key, SignalValue value) {
        if (value == null) {
            throw new IllegalArgumentException("Luacuit input value cannot be null for " + key);
        }
        return value;
    }
}
