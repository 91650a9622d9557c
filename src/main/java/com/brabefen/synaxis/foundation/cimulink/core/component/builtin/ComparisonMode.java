/*
 * Comparisons of two reals with a tolerance.
 */
package com.brabefen.synaxis.foundation.cimulink.core.component.builtin;

public enum ComparisonMode {
    GREATER_THAN,
    LESS_THAN,
    EQUAL,
    GREATER_OR_EQUAL,
    LESS_OR_EQUAL,
    NOT_EQUAL;

    /**
     * Works on d = a - b; with epsilon 0.1, a = 1.05 and b = 1 give d ≈ 0.05, so EQUAL,
     * GREATER_OR_EQUAL and LESS_OR_EQUAL are true while the other three are false.
     */
    public boolean test(double a, double b, double epsilon) {
        double d = a - b;
        return switch (this) {
            case GREATER_THAN -> d > epsilon;
            case LESS_THAN -> d < -epsilon;
            case EQUAL -> Math.abs(d) <= epsilon;
            case GREATER_OR_EQUAL -> d >= -epsilon;
            case LESS_OR_EQUAL -> d <= epsilon;
            case NOT_EQUAL -> Math.abs(d) > epsilon;
        };
    }
}
