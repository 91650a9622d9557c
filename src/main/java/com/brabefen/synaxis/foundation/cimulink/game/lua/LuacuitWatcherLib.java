/*
 * Uses the VM's per-instruction hook to enforce an instruction budget, a wall-clock budget and,
 * where the JVM reports it, a per-thread allocation budget. It throws a budget error naming the
 * limit that was passed. Callers set limits with configure, call startMonitor before a run and
 * stopMonitor after it. An interrupt request is honoured even when monitoring is off.
 */
package com.brabefen.synaxis.foundation.cimulink.game.lua;

import com.sun.management.ThreadMXBean;

import java.lang.management.ManagementFactory;

import synaxis.luaj.vm2.Varargs;
import synaxis.luaj.vm2.lib.DebugLib;

final class LuacuitWatcherLib extends DebugLib {
    private final ThreadMXBean threadMXBean;
    private volatile boolean interrupted = false;
    private volatile boolean monitoring = false;
    private int maxInstructions = Integer.MAX_VALUE;
    private int instructionCount = 0;
    private long maxNanos = Long.MAX_VALUE;
    private long startTime = 0L;
    private long startAllocatedBytes = -1;
    private long maxAllocatedBytes = Long.MAX_VALUE;

    /**
     * On a JVM without the com.sun.management interface the match fails, threadMXBean stays null
     * and the memory budget is never checked.
     */
    LuacuitWatcherLib() {
        ThreadMXBean bean = null;
        if (ManagementFactory.getThreadMXBean() instanceof ThreadMXBean candidate) {
            bean = candidate;
            if (bean.isThreadAllocatedMemorySupported()) {
                bean.setThreadAllocatedMemoryEnabled(true);
            }
        }
        this.threadMXBean = bean;
    }

    void configure(LuacuitBudget budget) {
        this.maxInstructions = budget.maxInstructions();
        // Converts millis to nanos, saturating at Long.MAX_VALUE so the product cannot overflow;
        // 50 ms becomes 50,000,000 ns.
        this.maxNanos = budget.maxWallClockMillis() >= (Long.MAX_VALUE / 1_000_000) ? Long.MAX_VALUE : budget.maxWallClockMillis() * 1_000_000L;
        this.maxAllocatedBytes = budget.maxAllocatedBytes();
    }

    void startMonitor() {
        instructionCount = 0;
        startTime = System.nanoTime();
        if (threadMXBean != null && threadMXBean.isThreadAllocatedMemoryEnabled()) {
            // Allocation is measured as a delta from this baseline on the running thread; -1 marks
            // it as unavailable.
            startAllocatedBytes = threadMXBean.getThreadAllocatedBytes(Thread.currentThread().getId());
        } else {
            startAllocatedBytes = -1;
        }
        interrupted = false;
        monitoring = true;
    }

    void stopMonitor() {
        monitoring = false;
    }

    void interruptExecution() {
        interrupted = true;
    }

    @Override
    public void onInstruction(int pc, Varargs v, int top) {
        // Checked before the monitoring flag, and volatile, so another thread can stop a script at
        // its next instruction. The flag is reset before throwing, so one request stops one run.
        if (interrupted) {
            interrupted = false;
            throw new LuacuitInterruptedError("Luacuit execution interrupted");
        }

        if (!monitoring) {
            return;
        }

        // With maxInstructions 1000 the error fires on the 1001st instruction.
        instructionCount++;
        if (instructionCount > maxInstructions) {
            throw new LuacuitBudgetExceededError(LuacuitDiagnosticKind.INSTRUCTION_LIMIT,
                    "Luacuit exceeded the instruction limit (" + maxInstructions + ")");
        }

        // Time is sampled every 100 instructions and allocation every 1,000, so a run can go up to
        // that many instructions past a limit before it stops.
        if (instructionCount % 100 == 0) {
            long elapsed = System.nanoTime() - startTime;
            if (elapsed > maxNanos) {
                throw new LuacuitBudgetExceededError(LuacuitDiagnosticKind.TIMEOUT,
                        "Luacuit exceeded the wall-clock limit (" + (maxNanos / 1_000_000L) + " ms)");
            }
        }

        if (threadMXBean != null && startAllocatedBytes >= 0 && instructionCount % 1_000 == 0) {
            long allocated = threadMXBean.getThreadAllocatedBytes(Thread.currentThread().getId()) - startAllocatedBytes;
            if (allocated > maxAllocatedBytes) {
                throw new LuacuitBudgetExceededError(LuacuitDiagnosticKind.MEMORY_LIMIT,
                        "Luacuit exceeded the allocated-memory limit (" + maxAllocatedBytes + " bytes)");
            }
        }
    }
}
