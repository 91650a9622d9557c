/*
 * Component that builds a VEC3 output "out" from three REAL inputs named x, y and z. Its type id
 * is synaxis:compose_vec3.
 */
package com.brabefen.synaxis.foundation.cimulink.core.component.builtin;

import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentTypeId;
import com.brabefen.synaxis.foundation.cimulink.core.component.EmptyComponentConfig;
import com.brabefen.synaxis.foundation.cimulink.core.signal.PortDef;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalType;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalValue;

import java.util.List;

public final class ComposeVec3Component extends FixedComponent<EmptyComponentConfig> {
    public static final ComponentTypeId ID = id("compose_vec3");

    public ComposeVec3Component() {
        // An input that is missing or not a real reads as 0.0 through FixedComponent.real, so an
        // unconnected z gives the vector (x, y, 0).
        super(ID, List.of(
            PortDef.input("x", SignalType.REAL),
            PortDef.input("y", SignalType.REAL),
            PortDef.input("z", SignalType.REAL)
        ), List.of(PortDef.output("out", SignalType.VEC3)),
            in -> out(new SignalValue.Vec3(real(in, "x"), real(in, "y"), real(in, "z"))));
    }
}
