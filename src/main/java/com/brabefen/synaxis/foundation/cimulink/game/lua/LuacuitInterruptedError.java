/*
 * Package-private LuaError subtype carrying only a message, so any catch of LuaError also catches
 * it.
 */
package com.brabefen.synaxis.foundation.cimulink.game.lua;

import synaxis.luaj.vm2.LuaError;

final class LuacuitInterruptedError extends LuaError {
    LuacuitInterruptedError(String message) {
        super(message);
    }
}
