/*
 * Non-null UUID wrapper identifying one Luacuit instance; random() draws a fresh id from a random
 * UUID.
 */
package com.brabefen.synaxis.foundation.cimulink.game.lua;

import java.util.UUID;

public record LuacuitInstanceId(UUID value) {
    public LuacuitInstanceId {
        if (value == null) {
            throw new IllegalArgumentException("Luacuit instance id cannot be null");
        }
    }

    public static LuacuitInstanceId random() {
        return new LuacuitInstanceId(UUID.randomUUID());
    }
}
