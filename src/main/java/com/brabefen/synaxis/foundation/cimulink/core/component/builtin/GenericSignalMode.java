/*
 * Names the four signal kinds, pairs each with its SignalType and serializes them by their
 * constant names.
 */
package com.brabefen.synaxis.foundation.cimulink.core.component.builtin;

import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalType;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public enum GenericSignalMode {
    REAL(SignalType.REAL),
    BOOLEAN(SignalType.BOOLEAN),
    VEC3(SignalType.VEC3),
    QUATERNION(SignalType.QUATERNION);

    /**
     * Decoding goes through valueOf, so a name must match a constant exactly, including case. An
     * unknown string becomes a DataResult error with a message, not a thrown exception.
     */
    public static final Codec<GenericSignalMode> CODEC = Codec.STRING.comapFlatMap(
        name -> {
            try {
                return DataResult.success(valueOf(name));
            } catch (IllegalArgumentException e) {
                return DataResult.error(() -> "Unknown signal mode: " + name);
            }
        },
        GenericSignalMode::name
    );

    private final SignalType type;

    GenericSignalMode(SignalType type) {
        this.type = type;
    }

    public SignalType type() {
        return type;
    }
}
