/*
 * Carries the execution domain of an evaluation; GAME_TICK is a shared instance.
 */
package com.brabefen.synaxis.foundation.cimulink.core.component;

public record EvalContext(ExecutionDomain domain) {
    public static final EvalContext GAME_TICK = new EvalContext(ExecutionDomain.GAME_TICK);
}
