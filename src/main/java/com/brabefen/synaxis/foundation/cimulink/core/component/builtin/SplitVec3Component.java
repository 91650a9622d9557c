/*
 * Splits a 3D vector input into three real outputs named x, y and z.
 */
package com.brabefen.synaxis.foundation.cimulink.core.component.builtin;

import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentTypeId;
import com.brabefen.synaxis.foundation.cimulink.core.component.EmptyComponentConfig;
import com.brabefen.synaxis.foundation.cimulink.core.signal.PortDef;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalType;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalValue;

import java.util.List;
import java.util.Map;

public final class SplitVec3Component extends FixedComponent<EmptyComponentConfig> {
    public static final ComponentTypeId ID = id("split_vec3");

    public SplitVec3Component() {
        super(ID, List.of(PortDef.input("in", SignalType.VEC3)), List.of(
            PortDef.output("x", SignalType.REAL),
            PortDef.output("y", SignalType.REAL),
            PortDef.output("z", SignalType.REAL)
        ), in -> {
            // An input that is missing or is not a Vec3 is treated as the zero vector, so all
            // three outputs become 0 instead of the evaluation failing. An input of (1, 2, 3)
            // gives x = 1, y = 2 and z = 3.
            var v = in.get("in") instanceof SignalValue.Vec3 vec ? vec : SignalValue.Vec3.ZERO;
            return Map.of("x", new SignalValue.Real(v.x()), "y", new SignalValue.Real(v.y()), "z", new SignalValue.Real(v.z()));
        });
    }
}
