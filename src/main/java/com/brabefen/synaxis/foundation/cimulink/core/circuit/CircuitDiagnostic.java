/*
 * A compiler message paired with its severity. The two factories fill in the severity.
 */
package com.brabefen.synaxis.foundation.cimulink.core.circuit;

public record CircuitDiagnostic(Severity severity, String message) {
    public enum Severity {
        ERROR,
        WARNING
    }

    public static CircuitDiagnostic error(String message) {
        return new CircuitDiagnostic(Severity.ERROR, message);
    }

    public static CircuitDiagnostic warning(String message) {
        return new CircuitDiagnostic(Severity.WARNING, message);
    }
}
