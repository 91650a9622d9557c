package com.brabefen.synaxis.foundation.cimulink.core.component.builtin;

import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentTypeId;
import com.brabefen.synaxis.foundation.cimulink.core.component.EmptyComponentConfig;
import com.brabefen.synaxis.foundation.cimulink.core.signal.PortDef;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalType;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalValue;

import java.util.List;

public final class Mux2Component extends FixedComponent<EmptyComponentConfig> {
    public static final ComponentTypeId ID = Builtins.id("mux2");

    public Mux2Component() {
        super(ID, List.of(
            PortDef.input("select", SignalType.BOOLEAN),
            PortDef.input("a", SignalType.REAL),
            PortDef.input("b", SignalType.REAL)
        ), Builtins.REAL_OUT, in -> Builtins.out(new SignalValue.Real(Builtins.real(in, Builtins.bool(in, "select") ? "b" : "a"))));
    }
}
