/*
 * Wraps a non-blank type id string; null, empty or whitespace-only values throw
 * IllegalArgumentException, and toString gives the raw string.
 */
package com.brabefen.synaxis.foundation.cimulink.core.component;

public record ComponentTypeId(String value) {
    public ComponentTypeId {
        if (value == null || value.isBlank())
            throw new IllegalArgumentException("Component type id cannot be blank");
    }

    public static ComponentTypeId of(String value) {
        return new ComponentTypeId(value);
    }

    @Override
    public String toString() {
        return value;
    }
}
