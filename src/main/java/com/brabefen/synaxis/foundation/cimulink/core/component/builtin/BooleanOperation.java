/*
 * Boolean gates evaluated from a count of true inputs rather than from the individual inputs.
 */
package com.brabefen.synaxis.foundation.cimulink.core.component.builtin;

public enum BooleanOperation {
    AND,
    OR,
    XOR,
    NAND,
    NOR,
    XNOR;

    /**
     * Example with 3 inputs, 2 of them true: AND is false, OR true, XOR false, NAND true, NOR
     * false and XNOR true.
     */
    public boolean apply(int trueCount, int inputCount) {
        return switch (this) {
            case AND -> trueCount == inputCount;
            case OR -> trueCount > 0;
            case XOR -> trueCount % 2 == 1;
            case NAND -> trueCount != inputCount;
            case NOR -> trueCount == 0;
            case XNOR -> trueCount % 2 == 0;
        };
    }
}
