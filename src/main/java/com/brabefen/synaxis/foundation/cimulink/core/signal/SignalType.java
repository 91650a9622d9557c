/*
 * Wraps a signal kind and supplies that kind's default value. of returns the shared constant for a
 * kind. toString prints only the kind name, which is how a type appears in PortDef's error
 * message.
 */
package com.brabefen.synaxis.foundation.cimulink.core.signal;

public record SignalType(Kind kind) {
    public static final SignalType REAL = new SignalType(Kind.REAL);
    public static final SignalType BOOLEAN = new SignalType(Kind.BOOLEAN);
    public static final SignalType VEC3 = new SignalType(Kind.VEC3);
    public static final SignalType QUATERNION = new SignalType(Kind.QUATERNION);

    public enum Kind {
        REAL,
        BOOLEAN,
        VEC3,
        QUATERNION
    }

    public static SignalType of(Kind kind) {
        return switch (kind) {
            case REAL -> REAL;
            case BOOLEAN -> BOOLEAN;
            case VEC3 -> VEC3;
            case QUATERNION -> QUATERNION;
        };
    }

    /**
     * The defaults are 0 for REAL, false for BOOLEAN, the zero vector for VEC3 and the identity
     * rotation for QUATERNION.
     */
    public SignalValue defaultValue() {
        return switch (kind) {
            case REAL -> SignalValue.Real.ZERO;
            case BOOLEAN -> SignalValue.Bool.FALSE;
            case VEC3 -> SignalValue.Vec3.ZERO;
            case QUATERNION -> SignalValue.Quaternion.IDENTITY;
        };
    }

    @Override
    public String toString() {
        return kind.name();
    }
}
