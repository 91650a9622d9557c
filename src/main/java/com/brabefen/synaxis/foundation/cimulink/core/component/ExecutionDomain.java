/*
 * Execution domains a component can declare; GAME_TICK is the only one.
 */
package com.brabefen.synaxis.foundation.cimulink.core.component;

public enum ExecutionDomain {
    GAME_TICK
}
