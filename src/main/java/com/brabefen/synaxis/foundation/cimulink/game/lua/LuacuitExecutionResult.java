/*
 * Outcome of one Luacuit run: a status, an output frame and an unmodifiable list of diagnostics.
 * One factory builds a completed run with no diagnostics, and the other builds a run with exactly
 * one diagnostic and no frame.
 */
package com.brabefen.synaxis.foundation.cimulink.game.lua;

import java.util.List;

public record LuacuitExecutionResult(
    LuacuitExecutionStatus status,
    LuacuitOutputFrame outputFrame,
    List<LuacuitDiagnostic> diagnostics
) {
    public LuacuitExecutionResult {
        if (status == null) {
            throw new IllegalArgumentException("Luacuit execution result requires a status");
        }
        // A null list becomes empty, and List.copyOf makes the stored list unmodifiable and
        // rejects null elements.
        diagnostics = List.copyOf(diagnostics == null ? List.of() : diagnostics);
    }

    public static LuacuitExecutionResult completed(LuacuitOutputFrame outputFrame) {
        return new LuacuitExecutionResult(LuacuitExecutionStatus.COMPLETED, outputFrame, List.of());
    }

    public static LuacuitExecutionResult singleDiagnostic(
        LuacuitExecutionStatus status,
        LuacuitDiagnosticKind kind,
        String message
    ) {
        // The output frame is null here, so readers must check the status before using the frame.
        return new LuacuitExecutionResult(status, null, List.of(new LuacuitDiagnostic(kind, message)));
    }
}
