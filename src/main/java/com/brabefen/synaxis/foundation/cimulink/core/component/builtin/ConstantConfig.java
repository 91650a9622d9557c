/*
 * Config for a constant in one of four modes; it holds fields for every mode, but only those the
 * mode uses reach the output.
 */
package com.brabefen.synaxis.foundation.cimulink.core.component.builtin;

import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentConfig;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalValue;

public record ConstantConfig(GenericSignalMode type, double real, boolean bool, double x, double y, double z, double w)
    implements ComponentConfig {
    public static final ConstantConfig DEFAULT = new ConstantConfig(GenericSignalMode.REAL, 0, false, 0, 0, 0, 1);

    /**
     * A null mode becomes REAL, which also keeps null out of the switches below.
     */
    public ConstantConfig {
        if (type == null)
            type = GenericSignalMode.REAL;
    }

    /**
     * VEC3 uses x, y and z, QUATERNION adds w, and real and bool apply only to their own modes.
     */
    public SignalValue value() {
        return switch (type) {
            case REAL -> new SignalValue.Real(real);
            case BOOLEAN -> SignalValue.Bool.of(bool);
            case VEC3 -> new SignalValue.Vec3(x, y, z);
            case QUATERNION -> new SignalValue.Quaternion(x, y, z, w);
        };
    }

    /**
     * Scales x, y, z, and w for quaternions, to unit length, so VEC3 (3, 4, 0) becomes (0.6, 0.8,
     * 0); other modes, zero length and non-finite length return this unchanged.
     */
    public ConstantConfig normalized() {
        double length = switch (type) {
            case VEC3 -> Math.sqrt(x * x + y * y + z * z);
            case QUATERNION -> Math.sqrt(x * x + y * y + z * z + w * w);
            default -> 0;
        };
        if (length == 0 || !Double.isFinite(length))
            return this;
        return new ConstantConfig(type, real, bool, x / length, y / length, z / length,
            type == GenericSignalMode.QUATERNION ? w / length : w);
    }
}
