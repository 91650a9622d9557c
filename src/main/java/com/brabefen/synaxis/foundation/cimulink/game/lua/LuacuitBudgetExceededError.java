/*
 * Lua error that carries which budget ran out, so catchers can map it to a diagnostic kind and an
 * execution status.
 */
package com.brabefen.synaxis.foundation.cimulink.game.lua;

import synaxis.luaj.vm2.LuaError;

public final class LuacuitBudgetExceededError extends LuaError {
    private final LuacuitDiagnosticKind kind;

    public LuacuitBudgetExceededError(LuacuitDiagnosticKind kind, String message) {
        super(message);
        this.kind = kind;
    }

    public LuacuitDiagnosticKind kind() {
        return kind;
    }
}
