/*
 * Lifecycle states a Luacuit execution is reported in, from ready and running to its outcomes.
 */
package com.brabefen.synaxis.foundation.cimulink.game.lua;

public enum LuacuitExecutionStatus {
    READY,
    RUNNING,
    COMPLETED,
    FAULTED,
    TIMED_OUT,
    DISABLED,
    CANCELLED
}
