/*
 * Names the four control chair axes, each with a short serialized name; VALUES caches values() so
 * callers skip allocating arrays.
 */
package com.brabefen.synaxis.foundation.input;

public enum ControlChairAxis {
    YAW("lx"),
    PITCH("ry"),
    ROLL("rx"),
    THRUST("ly");

    public static final ControlChairAxis[] VALUES = values();

    private final String serializedName;

    ControlChairAxis(String serializedName) {
        this.serializedName = serializedName;
    }

    public String serializedName() {
        return serializedName;
    }
}
