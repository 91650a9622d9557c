/*
 * Lists the single-argument real functions a dispatch component can apply, each backed by a Math
 * method or a lambda. Results follow Java's Math rules, so SQRT and LOG of negative inputs give
 * NaN.
 */
package com.brabefen.synaxis.foundation.cimulink.core.component.builtin;

import java.util.function.DoubleUnaryOperator;

public enum RealFunction {
    ABS(Math::abs),
    NEGATE(x -> -x),
    SIGN(Math::signum),
    SQRT(Math::sqrt),
    EXP(Math::exp),
    LOG(Math::log),
    SIN(Math::sin),
    COS(Math::cos),
    TAN(Math::tan),
    FLOOR(Math::floor),
    CEIL(Math::ceil);

    private final DoubleUnaryOperator operator;

    RealFunction(DoubleUnaryOperator operator) {
        this.operator = operator;
    }

    public double apply(double x) {
        return operator.applyAsDouble(x);
    }
}
