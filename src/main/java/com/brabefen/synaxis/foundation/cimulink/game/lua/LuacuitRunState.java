/*
 * Run states with the same names as LuacuitExecutionStatus, kept as a separate enum.
 */
package com.brabefen.synaxis.foundation.cimulink.game.lua;

public enum LuacuitRunState {
    READY,
    RUNNING,
    COMPLETED,
    FAULTED,
    TIMED_OUT,
    DISABLED,
    CANCELLED
}
