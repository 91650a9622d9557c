/*
 * Status, diagnostic and console lines of a Luacuit instance; the console lines are stored as an
 * unmodifiable copy, or as an empty list when null.
 */
package com.brabefen.synaxis.foundation.cimulink.game.lua;

import java.util.List;

public record LuacuitRuntimeSnapshot(LuacuitExecutionStatus status, LuacuitDiagnostic diagnostic, List<String> consoleLines) {
    public LuacuitRuntimeSnapshot {
        consoleLines = List.copyOf(consoleLines == null ? List.of() : consoleLines);
    }
}
