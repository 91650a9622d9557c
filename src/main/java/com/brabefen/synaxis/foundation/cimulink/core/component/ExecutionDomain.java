package com.brabefen.synaxis.foundation.cimulink.core.component;

/** Where a circuit is stepped. */
public enum ExecutionDomain {
    GAME_TICK
}
