/*
 * Per-run limits that a Luacuit script's execution is checked against.
 */
package com.brabefen.synaxis.foundation.cimulink.game.lua;

public record LuacuitBudget(
    int maxInstructions,
    long maxWallClockMillis,
    long maxAllocatedBytes,
    int maxSourceBytes,
    int maxOutputWrites,
    int maxBusWrites,
    int maxConsoleLines,
    int maxStateEntries
) {
    /**
     * 200,000 instructions, 50 ms, 32 << 20 = 33,554,432 allocated bytes, 65,536 source bytes,
     * then 256, 64, 32 and 128 in field order.
     */
    public static final LuacuitBudget DEFAULT = new LuacuitBudget(200_000, 50L, 32L << 20, 64 * 1024, 256, 64, 32, 128);
}
