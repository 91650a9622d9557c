package com.brabefen.synaxis.foundation.cimulink.core.component.builtin;

import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentTypeId;
import com.brabefen.synaxis.foundation.cimulink.core.signal.PortDef;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalType;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Builtins {
    static final List<PortDef> REAL_OUT = List.of(PortDef.output("out", SignalType.REAL));
    static final List<PortDef> BOOL_OUT = List.of(PortDef.output("out", SignalType.BOOLEAN));

    private Builtins() {
    }

    static ComponentTypeId id(String path) {
        return ComponentTypeId.of("synaxis:" + path);
    }

    static List<PortDef> numbered(int count, SignalType type) {
        var ports = new ArrayList<PortDef>();
        for (int i = 0; i < count; i++)
            ports.add(PortDef.input("in" + i, type));
        return ports;
    }

    static double real(Map<String, SignalValue> inputs, String name) {
        return inputs.get(name) instanceof SignalValue.Real real ? real.value() : 0.0;
    }

    static boolean bool(Map<String, SignalValue> inputs, String name) {
        return inputs.get(name) instanceof SignalValue.Bool bool && bool.value();
    }

    static Map<String, SignalValue> out(SignalValue value) {
        return Map.of("out", value);
    }
}
