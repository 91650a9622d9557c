/*
 * Immutable pairing of a diagnostic kind with a message; construction rejects a null kind and a
 * null, empty or whitespace-only message.
 */
package com.brabefen.synaxis.foundation.cimulink.game.lua;

public record LuacuitDiagnostic(
    LuacuitDiagnosticKind kind,
    String message
) {
    public LuacuitDiagnostic {
        if (kind == null) {
            throw new IllegalArgumentException("Luacuit diagnostic kind cannot be null");
        }
        if (message == null || message.isBlank()) {
            throw new IllegalArgumentException("Luacuit diagnostic message cannot be blank");
        }
    }
}
