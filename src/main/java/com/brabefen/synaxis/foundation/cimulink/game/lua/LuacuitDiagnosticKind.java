/*
 * Categories a Luacuit diagnostic can carry, separating syntax, definition and runtime failures
 * from each budget or limit breach.
 */
package com.brabefen.synaxis.foundation.cimulink.game.lua;

public enum LuacuitDiagnosticKind {
    SYNTAX_ERROR,
    DEFINITION_ERROR,
    RUNTIME_ERROR,
    TIMEOUT,
    INSTRUCTION_LIMIT,
    MEMORY_LIMIT,
    OUTPUT_BUDGET,
    BUS_BUDGET,
    CONSOLE_BUDGET,
    STATE_BUDGET,
    CANCELLED
}
