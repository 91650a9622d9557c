/*
 * Outcome codes a Luacuit submission reports: submitted, busy or disabled.
 */
package com.brabefen.synaxis.foundation.cimulink.game.lua;

public enum LuacuitSubmitResult {
    SUBMITTED,
    BUSY,
    DISABLED
}
