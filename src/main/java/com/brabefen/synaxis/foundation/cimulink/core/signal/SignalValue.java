/*
 * Defines the four value shapes a signal can carry, as records under a sealed interface. Each
 * record reports its kind, so a port can check a value against its SignalType. The conversions to
 * JOML types build a new mutable object on each call, so a caller can change it without touching
 * the record.
 */
package com.brabefen.synaxis.foundation.cimulink.core.signal;

import org.joml.Quaterniond;
import org.joml.Vector3d;

public sealed interface SignalValue {
    SignalType.Kind kind();

    record Real(double value) implements SignalValue {
        public static final Real ZERO = new Real(0.0);

        @Override
        public SignalType.Kind kind() {
            return SignalType.Kind.REAL;
        }
    }

    record Bool(boolean value) implements SignalValue {
        public static final Bool FALSE = new Bool(false);
        public static final Bool TRUE = new Bool(true);

        /**
         * Always returns one of the two shared constants, so no new Bool is allocated.
         */
        public static Bool of(boolean value) {
            return value ? TRUE : FALSE;
        }

        @Override
        public SignalType.Kind kind() {
            return SignalType.Kind.BOOLEAN;
        }
    }

    record Vec3(double x, double y, double z) implements SignalValue {
        public static final Vec3 ZERO = new Vec3(0, 0, 0);

        public Vector3d toVector3d() {
            return new Vector3d(x, y, z);
        }

        @Override
        public SignalType.Kind kind() {
            return SignalType.Kind.VEC3;
        }
    }

    record Quaternion(double x, double y, double z, double w) implements SignalValue {
        /**
         * Components are stored as x, y, z, w with w last, so (0, 0, 0, 1) means no rotation.
         */
        public static final Quaternion IDENTITY = new Quaternion(0, 0, 0, 1);

        public Quaternion(Quaterniond quaternion) {
            this(quaternion.x, quaternion.y, quaternion.z, quaternion.w);
        }

        public Quaterniond toQuaterniond() {
            return new Quaterniond(x, y, z, w);
        }

        @Override
        public SignalType.Kind kind() {
            return SignalType.Kind.QUATERNION;
        }
    }
}
