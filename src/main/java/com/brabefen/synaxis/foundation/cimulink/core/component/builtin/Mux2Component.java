/*
 * Two-way selector: a boolean select input chooses which of two real inputs reaches the real
 * output.
 */
package com.brabefen.synaxis.foundation.cimulink.core.component.builtin;

import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentTypeId;
import com.brabefen.synaxis.foundation.cimulink.core.component.EmptyComponentConfig;
import com.brabefen.synaxis.foundation.cimulink.core.signal.PortDef;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalType;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalValue;

import java.util.List;

public final class Mux2Component extends FixedComponent<EmptyComponentConfig> {
    public static final ComponentTypeId ID = id("mux2");

    public Mux2Component() {
        // The value of b passes when select is true and the value of a passes otherwise; with
        // select false, a = 1.5 and b = 4, the output is 1.5. The ports are fixed and the
        // component takes no config.
        super(ID, List.of(
            PortDef.input("select", SignalType.BOOLEAN),
            PortDef.input("a", SignalType.REAL),
            PortDef.input("b", SignalType.REAL)
        ), REAL_OUT, in -> out(new SignalValue.Real(real(in, bool(in, "select") ? "b" : "a"))));
    }
}
